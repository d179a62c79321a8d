package com.zallador.talsec.security;

public abstract class CheckBase extends com.zallador.talsec_security.security.runner.SecurityCheck {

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

    @Override
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    public void reportResult(CheckResult result) {
        checkFlags(session.getFlags(), RATE_LIMIT);
        session.recordRun(session.getEventIds().checkId());

        setActive(result.isReported());

        logResult(StringDecoder.decode(""), result);

        if (result.isLogged()) {
            logEvent(StringDecoder.decode(StringDecoder.unwrap("")), session.getEventIds().checkId(), false);
        }
        if (result.isReported()) {
            session.recordResult(session.getEventIds().checkId(), StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }

    public final void setActive(boolean value) {
        reporter.putBoolean(Settings2.SettingKeys.CHECK_STATE, value);
    }
}
