/*
 * Checked exception thrown when an operation is forwarded before initSdk has loaded the core.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
