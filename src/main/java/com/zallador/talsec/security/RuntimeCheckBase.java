package com.zallador.talsec.security;

public abstract class RuntimeCheckBase extends com.zallador.talsec_security.security.runner.SecurityCheck {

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

    @Override
    public boolean shouldSkip() {
        return isThrottled(session.getEventIds().runtimeCheckId());
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    public void reportResult(CheckResult result) {
        checkFlags(session.getFlags(), THRESHOLD);
        session.recordRun(session.getEventIds().runtimeCheckId());

        logResult(StringDecoder.decode(""), result);

        if (result.isLogged()) {
            logOccurrence(StringDecoder.decode(StringDecoder.unwrap("")), session.getEventIds().runtimeCheckId());
        }
        if (result.isReported()) {
            session.recordResult(session.getEventIds().runtimeCheckId(), StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }

    public void setActive(boolean value) {
        reporter.putBoolean(Settings2.SettingKeys.RUNTIME_CHECK_STATE, value);
    }
}
