/*
 * Stage labels for ExCollector.reportError, whose name appears in the log text.
 */
package com.velvavo.ex;

/** 出错的环节 */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT, UNCERTAIN
}
