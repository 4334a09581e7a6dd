/*
 * Where shell logs may be stored: the external card or internal app storage.
 */
package cn.gundam.sdk.shell.log;

public enum StorageLocation {
    SDCARD, INTERNAL
}
