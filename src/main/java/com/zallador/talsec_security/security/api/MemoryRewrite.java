package com.zallador.talsec_security.security.api;

import java.security.SecureRandom;

/**
 * Overwrites sensitive bytes once they are no longer needed.
 */
public final class MemoryRewrite {

    private static final SecureRandom RANDOM = new SecureRandom();

    private MemoryRewrite() {
    }

    /**
     * Overwrites the whole array with random bytes.
     */
    public static void rewriteWithRandomness(byte[] data) {
        // Overwrites every byte in place and keeps the length. A null array throws.
        RANDOM.nextBytes(data);
    }
}
