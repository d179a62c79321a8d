/*
 * Base for repeatable checks that report against the session's code-integrity event. reportResult
 * updates flag usage with a threshold of 32, signals that event and logs the result. It then
 * reports a compromise, passing true as the last argument, and sends a message for a blocking
 * result. reportResult never calls setActive, so RUNTIME_CHECK_STATE changes only through an
 * explicit call, and subclasses may override how it is written.
 */
package com.zallador.talsec.security;

public abstract class RuntimeCheckBase extends com.zallador.talsec_security.security.runner.RunnerCheck {

    public final ConfigProvider reporter;
    public final com.zallador.talsec_security.security.runner.ResultReporter session;

    public static final String LABEL = StringDecoder.decode("");
    public static final String LABEL_ALT = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final int THRESHOLD = 32;

    public RuntimeCheckBase(CheckConfig config,
                     ConfigProvider reporter,
                     com.zallador.talsec_security.security.runner.ResultReporter session) {
        super(config);
        this.reporter = reporter;
        this.session = session;
    }

    /**
     * The check is skipped whenever isEventEnabled returns true for the code-integrity event.
     */
    public boolean shouldSkip() {
        return isEventEnabled(session.getEvents().getCodeIntegrity());
    }

    public boolean isRepeatable() {
        return true;
    }

    public void reportResult(CheckResult result) {
        updateFlagUsage(session.getSink(), THRESHOLD);
        session.onCode(session.getEvents().getCodeIntegrity());

        logResult(StringDecoder.decode(""), result);

        if (result.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.unwrap("")), session.getEvents().getCodeIntegrity(), true);
        }
        if (result.shouldBlock()) {
            session.onCodeMessage(session.getEvents().getCodeIntegrity(), StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }

    public void setActive(boolean value) {
        reporter.setFlag(Settings2.SettingKeys.RUNTIME_CHECK_STATE, value);
    }
}
