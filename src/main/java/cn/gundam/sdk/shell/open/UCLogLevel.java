/*
 * Log level the game can choose for the SDK; DEBUG is its only value.
 */
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    DEBUG
}
