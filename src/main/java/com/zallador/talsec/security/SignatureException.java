/*
 * Exception that carries an integer code through CodedException. The seven constants run from
 * -8881 down to -8887, but the constructors accept any int, so nothing limits codes to these
 * values.
 */
package com.zallador.talsec.security;

public class SignatureException extends CodedException {
    public static final int ERROR_CODE_1 = -8881;
    public static final int ERROR_CODE_2 = -8882;
    public static final int ERROR_CODE_3 = -8883;
    public static final int ERROR_CODE_4 = -8884;
    public static final int ERROR_CODE_5 = -8885;
    public static final int ERROR_CODE_6 = -8886;
    public static final int ERROR_CODE_7 = -8887;

    public SignatureException(int code, String message) {
        super(code, message);
    }

    public SignatureException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
