package com.zallador.talsec.security;

import android.content.Context;

/**
 * Base interface for all security checks.
 */
public interface Checker {

    /**
     * Perform the actual security check.
     * This is where the check logic is executed.
     */
    void performCheck(Context context);

    /**
     * Check if this security check should be executed.
     *
     * @return true if check should run, false otherwise
     */
    boolean shouldRun();

    /**
     * Check if this check's result is blocking (critical).
     *
     * @return true if check result is blocking, false for non-blocking
     */
    boolean isBlocking();
}
