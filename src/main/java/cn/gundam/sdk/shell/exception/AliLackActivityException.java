/*
 * Checked exception for a call made without the Activity it needs; the entry class's initSdk
 * throws it when the activity is null.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
