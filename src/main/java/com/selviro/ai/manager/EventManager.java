/*
 * Keeps listeners keyed by a string tag and delivers each pushed event to all of them
 * synchronously on the pushing thread.
 */
package com.selviro.ai.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventManager {

    private EventManager() {
    }

    /**
     * ConcurrentHashMap lets listeners register or unregister while pushEvent iterates, without an
     * exception. Registering an existing tag replaces its listener, and null tags or listeners are
     * rejected with NullPointerException.
     */
    private final Map<String, EventListener> listeners = new ConcurrentHashMap<>();

    public interface Event<T> {

        int getType();

        int getEventCode();

        T getMsg();
    }

    public void pushEvent(Event event) {
        for (EventListener listener : listeners.values()) {
            listener.onEvent(event);
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public void registerListener(String tag, EventListener listener) {
        listeners.put(tag, listener);
    }

    public void unregisterListener(String tag) {
        listeners.remove(tag);
    }

    private static final class SingleTon {
        public final static EventManager instance = new EventManager();
    }

    public static EventManager getInstance() {
        return SingleTon.instance;
    }
}
