/*
 * Exposes Result's setValue and postValue by overriding them as public and forwarding to the
 * parent. Its Builder sets the null-value flag before handing out an instance.
 */
package com.selviro.ai.util.unpeeklivedata;

/**
 * Result whose setValue and postValue are publicly accessible.
 */
public class MutableResult<T> extends Result<T> {

    public MutableResult(T value) {
        super(value);
    }

    public MutableResult() {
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
         * 是否允许发送空值
         */
        private boolean isAllowNullValue;

        public MutableResult<T> create() {
            MutableResult<T> result = new MutableResult<>();
            // The flag is copied onto a fresh instance made with the no-argument constructor, so
            // no initial value is set.
            result.isAllowNullValue = isAllowNullValue;
            return result;
        }

        public Builder<T>  setAllowNullValue(boolean allowNullValue) {
            isAllowNullValue = allowNullValue;
            return this;
        }
    }

}
