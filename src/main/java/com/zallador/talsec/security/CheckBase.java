/*
 * Base for checks that report through a ResultReporter session against its code-root event and
 * keep their blocking state in a ConfigProvider flag. A finished result goes to reportResult,
 * which updates flag usage with a limit of 8 and signals the code-root event. It then stores
 * shouldBlock under CHECK_STATE and logs the result. After that it reports a compromise and a
 * block as two separate steps.
 */
package com.zallador.talsec.security;

public abstract class CheckBase extends com.zallador.talsec_security.security.runner.RunnerCheck {

    public final ConfigProvider reporter;
    public final com.zallador.talsec_security.security.runner.ResultReporter session;

    public static final String LABEL = StringDecoder.decode("");
    public static final int RATE_LIMIT = 8;

    public CheckBase(CheckConfig config,
              ConfigProvider reporter,
              com.zallador.talsec_security.security.runner.ResultReporter session) {
        super(config);
        this.reporter = reporter;
        this.session = session;
    }

    public boolean shouldSkip() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public void reportResult(CheckResult result) {
        updateFlagUsage(session.getSink(), RATE_LIMIT);
        session.onCode(session.getEvents().getCodeRoot());

        // The flag is written before logging and before either branch, so CHECK_STATE follows
        // every reported result, including one that is neither compromised nor blocking.
        setActive(result.shouldBlock());

        logResult(StringDecoder.decode(""), result);

        if (result.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.unwrap("")), session.getEvents().getCodeRoot(), false);
        }
        if (result.shouldBlock()) {
            session.onCodeMessage(session.getEvents().getCodeRoot(), StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }

    public final void setActive(boolean value) {
        reporter.setFlag(Settings2.SettingKeys.CHECK_STATE, value);
    }
}
