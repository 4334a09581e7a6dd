/*
 * Holds the outcome of SDK initialisation: a boolean flag and an optional extension string. Fields
 * that no constructor sets keep their defaults, so the no-arg and one-arg constructors leave
 * extension null and the no-arg one leaves the flag false.
 */
package com.n7277p.sdk.open;

public class InitResult {
    private boolean isSDKExit;
    private String extension;

    public InitResult() {
    }

    public InitResult(boolean isSDKExit) {
        this.isSDKExit = isSDKExit;
    }

    public InitResult(boolean isSDKExit, String extension) {
        this.isSDKExit = isSDKExit;
        this.extension = extension;
    }

    public String getExtension() {
        return this.extension;
    }

    public boolean isSDKExit() {
        return this.isSDKExit;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSDKExit(boolean sDKExit) {
        this.isSDKExit = sDKExit;
    }
}
