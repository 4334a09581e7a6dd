/*
 * Integer result codes for SDK operations. Each success code is odd and its failure code is the
 * next even number, for example login 3/4 and exit 11/12. 0 stands for no network.
 */
package com.n7277p.sdk.open;

public class N7277Code {
    public static final int CODE_EXIT_FAILED = 12;
    public static final int CODE_EXIT_SUCCESS = 11;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_FAIL = 4;
    public static final int CODE_LOGIN_SUCCESS = 3;
    public static final int CODE_LOGOUT_FAIL = 6;
    public static final int CODE_LOGOUT_SUCCESS = 5;
    public static final int CODE_NO_NETWORK = 0;
    public static final int CODE_PAY_FAIL = 8;
    public static final int CODE_PAY_SUCCESS = 7;
    public static final int CODE_SUBMIT_ROLE_FAILED = 10;
    public static final int CODE_SUBMIT_ROLE_SUCCESS = 9;
}
