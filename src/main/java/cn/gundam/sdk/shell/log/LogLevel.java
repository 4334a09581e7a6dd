/*
 * Severity and kind of a shell log entry, from DEBUG up to ERROR, plus the STAT and ANAL kinds.
 */
package cn.gundam.sdk.shell.log;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, STAT, ANAL
}
