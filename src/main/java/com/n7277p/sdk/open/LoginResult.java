/*
 * Mutable holder for a login outcome: a success flag, a switch flag, client and game user ids, a
 * token and an extension. Setters fill it and getters read it back. Every field starts null or
 * false until it is set.
 */
package com.n7277p.sdk.open;

public class LoginResult {

    private String client_uid;
    private String extension;
    private String game_uid;
    private boolean isSwitch;
    private boolean suc;
    private String token;

    public String getClient_uid() {
        return this.client_uid;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getGame_uid() {
        return this.game_uid;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isSuc() {
        return this.suc;
    }

    public boolean isSwitch() {
        return this.isSwitch;
    }

    public void setClient_uid(String client_uid) {
        this.client_uid = client_uid;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGame_uid(String game_uid) {
        this.game_uid = game_uid;
    }

    /**
     * setIsSwitch and setSwitch write the same isSwitch field, so either setter gives the same
     * result.
     */
    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
