/*
 * Exception with an integer code; the single-argument constructor sets the code to 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * 带错误码的SDK错误
 */
public class SDKError extends Exception {

    private final int code;

    public SDKError(String msg) {
        this(msg, 0);
    }

    public SDKError(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
