package com.selviro.ai.util.unpeeklivedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LiveData for one-off events: an observer gets only the values set after it subscribed, never the
 * value that was there before (no "peek"). Null values are dropped unless isAllowNullValue is set.
 * Setting a value is protected; subclasses open it.
 */
public class ProtectedUnPeekLiveData<T> extends LiveData<T> {

    private final AtomicInteger currentVersion = new AtomicInteger(-1);
    private final Map<Observer<? super T>, Observer<T>> wrappers = new ConcurrentHashMap<>();

    boolean isAllowNullValue;

    public ProtectedUnPeekLiveData(T value) {
        super(value);
        currentVersion.getAndIncrement();
    }

    public ProtectedUnPeekLiveData() {
        super();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    protected void setValue(T value) {
        currentVersion.getAndIncrement();
        super.setValue(value);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        int subscribedAt = currentVersion.get();
        Observer<T> wrapper = value -> {
            if (currentVersion.get() > subscribedAt && (value != null || isAllowNullValue)) {
                observer.onChanged(value);
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }
}
