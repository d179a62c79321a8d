/*
 * Key-store error type with a fixed set of negative codes. In the shown managers, CODE_KEYSTORE
 * marks store operations, CODE_CRYPTO unavailable algorithms or providers, CODE_DEFAULT a missing
 * entry or unreadable key spec, and CODE_INVALID_KEY an invalidated or mismatching key.
 */
package com.zallador.talsec.security;

public class KeyStoreFailureException extends CodedException {

    public static final int CODE_KEYSTORE = -7772;
    public static final int CODE_CRYPTO = -7773;
    public static final int CODE_7774 = -7774;
    public static final int CODE_7775 = -7775;
    public static final int CODE_7776 = -7776;
    public static final int CODE_7777 = -7777;
    public static final int CODE_DEFAULT = -7778;
    public static final int CODE_INVALID_KEY = -7779;
    public static final int CODE_7780 = -7780;
    public static final int CODE_7781 = -7781;

    public KeyStoreFailureException(int errorCode, String message) {
        super(errorCode, message);
    }

    public KeyStoreFailureException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
