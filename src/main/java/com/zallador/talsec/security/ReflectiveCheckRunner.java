package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Check that reflectively invokes a public API entry point with a {@code null} configuration.
 */
public class ReflectiveCheckRunner extends AbstractSimpleDetector {
    /**
     * Constructs the runner with required dependencies.
     */
    public ReflectiveCheckRunner(CheckConfig config, ResultReporter reporter) {
        super(config, reporter);
    }

    /**
     * Runs the check by delegating to {@link #runCheck(Context)}.
     */
    @Override
    public void performCheck(Context context) {
        runCheck(context);
    }

    /**
     * Evaluates the check and passes its result to the base detection handling.
     */
    public void runCheck(Context context) {
        super.runDetection(evaluate(() -> {
            boolean isObfuscated = checkObfuscation(context);
            return new CheckResult(!isObfuscated, true, true);
        }));
    }

    public final boolean checkObfuscation(Context context) {
        try {
            Class.forName(StringDecoder.decode("")).getMethod(
                    StringDecoder.decode(StringDecoder.encode("")),
                    Context.class, TalsecConfig.class)
                    .invoke(null, context, null);
            storeDetail(StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")));

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Always returns {@code false}.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
