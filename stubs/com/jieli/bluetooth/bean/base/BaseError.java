// Stand-in for the JL Bluetooth SDK's error (com.jieli.bluetooth, not served by any registry): a code,
// a message and the opcode of the command that failed.
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private final int code;
    private final String message;
    private int opCode;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", opCode=" + opCode + ", message='" + message + "'}";
    }
}
