/*
 * Thin subclass of ProtectedUnPeekLiveData that only forwards both constructors unchanged.
 */
package com.selviro.ai.util.unpeeklivedata;

public class Result<T> extends ProtectedUnPeekLiveData<T> {

    public Result(T value) {
        super(value);
    }

    public Result() {
        super();
    }

}
