package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.BaseCheck;
import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class ReportingCheck extends BaseCheck {

    public static final String label = StringCodec.decode("");

    public final ResultReporter runner;

    public ReportingCheck(CheckConfig checkConfig, ResultReporter resultReporter) {
        super(checkConfig);
        this.runner = resultReporter;
    }

    @Override
    public boolean isDetected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void report(CheckResult result) {
        runner.onCode(runner.getEvents().getCode());
        putResult(StringCodec.decode(""), result);

        if (result.includesCode()) {
            putValue(StringCodec.decode(StringCodec.unwrap("")), runner.getEvents().getCode());
        }

        if (result.includesMessage()) {
            runner.onCodeMessage(runner.getEvents().getCode(), StringCodec.decode(StringCodec.unwrap("")));
        }
    }
}
