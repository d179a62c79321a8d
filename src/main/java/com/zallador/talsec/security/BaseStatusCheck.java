/*
 * Base for checks that turn a boolean outcome into a stored flag plus event reports. finish
 * handles the TAMPER flag and handleBoolean the HOOK flag. Each writes through the ConfigProvider
 * in reporter and reports through the ResultReporter in runner. Both return their argument
 * unchanged, so a caller can report and branch in one expression.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class BaseStatusCheck implements Checker {
    public static final String labelA = StringDecoder.decode("");
    public static final String labelB = StringDecoder.decode(StringDecoder.preprocess(""));
    public final ConfigProvider reporter;
    public final ResultReporter runner;

    public BaseStatusCheck(ConfigProvider reporter, ResultReporter runner) {
        this.reporter = reporter;
        this.runner = runner;
    }

    /**
     * Sends a tamper message only when threat is true, the opposite polarity to handleBoolean.
     */
    public boolean finish(boolean threat) {
        reportTamper(threat);
        if (threat) {
            runner.onCodeMessage(runner.getEvents().getCodeTamper(), StringDecoder.decode(""));
        }
        return threat;
    }

    /**
     * Always emits the hooks code before storing the flag. A message follows only when val is
     * false.
     */
    public boolean handleBoolean(boolean val) {
        runner.onCode(runner.getEvents().getCodeHooks());
        reportHook(val);
        if (!val) {
            runner.onCodeMessage(runner.getEvents().getCodeHooks(), StringDecoder.decode(""));
        }
        return val;
    }

    public final void reportTamper(boolean state) {
        reporter.setFlag(Settings2.SettingKeys.TAMPER, state);
    }

    public final void reportHook(boolean state) {
        reporter.setFlag(Settings2.SettingKeys.HOOK, state);
    }

    @Override
    public boolean shouldRun() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
