/*
 * Turns the native memory probe into a check result. Unlike in HookChecker, the probe's answer is
 * passed as it is, since it is already true when memory is safe.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Checks whether the native library finds the app's memory safe.
 */
public class MemoryChecker extends ThreatCheckBase {

    public MemoryChecker(CheckConfig config, ResultReporter checkRunner) {
        super(config, checkRunner);
    }

    @Override
    public void performCheck(Context context) {
        super.applyResult(this.evaluate(() -> {
            boolean isSafe = NativeChecks.isNativeSafe();
            return new CheckResult(isSafe, true, true);
        }));
    }
}
