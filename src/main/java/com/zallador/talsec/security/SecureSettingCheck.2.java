package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ResultReporter;

public class SecureSettingCheck extends AbstractSimpleDetector {
    public SecureSettingCheck(CheckConfig checkConfig, ResultReporter resultReporter) {
        super(checkConfig, resultReporter);
    }

    @Override
    public void check(Context context) {
        performCheck(context);
    }

    @Override
    public boolean isDetected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void performCheck(Context context) {
        super.runDetection(evaluate(() -> {
            boolean settingEnabled = isSettingEnabled(context);
            return new CheckResult(
                    !settingEnabled,
                    true,
                    true
            );
        }));
    }

    // Reads a secure setting and records a detail when it is switched on (value 1)
    public final boolean isSettingEnabled(Context context) {
        int settingValue = Settings.Secure.getInt(
                context.getContentResolver(),
                StringCodec.decode(""),
                0
        );

        if (settingValue == 1) {
            addDetail(StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")));
            return true;
        }
        return false;
    }
}
