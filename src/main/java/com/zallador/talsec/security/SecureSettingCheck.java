package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;


/**
 * Checks whether a secure system setting is switched on and records a detail when it is.
 */
public class SecureSettingCheck extends ResultReporter {

    /**
     * Creates a new check instance.
     *
     * @param config shared check configuration
     * @param reporter callback used to dispatch results
     */
    public SecureSettingCheck(CheckConfig config, com.zallador.talsec_security.security.runner.ResultReporter reporter) {
        super(config, reporter);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public boolean isDetected() {
        return false;
    }

    @Override
    public void performCheck(Context context) {
        checkSetting(context);
    }

    /**
     * Evaluates the setting and records the result.
     *
     * @param context application context used to query settings
     */
    public void checkSetting(Context context) {
        super.reportResult(
                evaluate(
                        () -> {
                            boolean active = isSettingEnabled(context);
                            return new CheckResult(!active, true, true);
                        }));
    }

    public final boolean isSettingEnabled(Context context) {
        if (Settings.Secure.getInt(
                        context.getContentResolver(),
                        StringDecoder.decodeString(""),
                        0)
                == 1) {
            storeDetail(
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        } else {
            return false;
        }
    }
}
