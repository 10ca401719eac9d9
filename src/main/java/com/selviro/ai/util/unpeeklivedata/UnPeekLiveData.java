/*
 * Makes setValue and postValue public by overriding them and forwarding to
 * ProtectedUnPeekLiveData, with a Builder that configures the null-value flag on new instances.
 */
package com.selviro.ai.util.unpeeklivedata;

/**
 * ProtectedUnPeekLiveData whose setValue and postValue are publicly accessible.
 */
public class UnPeekLiveData<T> extends ProtectedUnPeekLiveData<T> {

    public UnPeekLiveData(T value) {
        super(value);
    }

    public UnPeekLiveData() {
        super();
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    public static class Builder<T>{

        /**
         * Stays false unless setAllowNullValue is called, and create copies it onto each new
         * instance.
         */
        private boolean isAllowNullValue;

        public UnPeekLiveData<T> create() {
            UnPeekLiveData<T> unPeekLiveData = new UnPeekLiveData<>();
            unPeekLiveData.isAllowNullValue = isAllowNullValue;
            return unPeekLiveData;
        }

        /**
         * Returns this builder so the call can be chained before create.
         */
        public Builder<T>  setAllowNullValue(boolean allowNullValue) {
            isAllowNullValue = allowNullValue;
            return this;
        }
    }
}
