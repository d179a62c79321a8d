/*
 * Checked exception that pairs a message, and optionally a cause, with a fixed integer error code
 * that callers read through getErrorCode to tell failure kinds apart.
 */
package com.zallador.talsec.security;

public class CodedException extends Exception {

    public static final int CODE_4441 = -4441;
    public static final int CODE_4443 = -4443;

    public final int errorCode;

    public CodedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CodedException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
