/*
 * Turns the native hook probe into a check result, giving a clean result when the probe finds no
 * hook.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Checks whether the native library found the app's code hooked.
 */
public class HookChecker extends FlagBasedCheck {

    public HookChecker(CheckConfig config, ConfigProvider sharedPrefs, ResultReporter checkRunner) {
        super(config, sharedPrefs, checkRunner);
    }

    @Override
    public void performCheck(Context context) {
        super.applyResult(this.evaluate(() -> {
            // Negated because the probe answers true on a hook, while the result wants true for
            // clean.
            boolean isHooked = NativeChecks.isNativeHooked();
            return new CheckResult(!isHooked, true, true);
        }));
    }
}
