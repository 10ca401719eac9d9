// Stand-in for the JL OTA SDK's error (com.jieli.jl_bt_ota, not served by any registry): a code and a
// message (1 no connected earphone, 2 no firmware file, 3 an upgrade already running).
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message='" + message + "'}";
    }
}
