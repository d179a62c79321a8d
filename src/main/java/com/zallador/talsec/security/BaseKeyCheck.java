package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.BaseCheck;
import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class BaseKeyCheck extends BaseCheck {
    public static final int FLAG_LIMIT = 128;
    public static final String KEY_NAME = StringDecoder.decodeString("");

    public final ResultReporter reporter;

    public BaseKeyCheck(CheckConfig checkConfig, ResultReporter runner) {
        super(checkConfig);
        this.reporter = runner;
    }

    public void report(CheckResult result) {
        ResultReporter resultReporter = this.reporter;
        applyFlags(resultReporter.getSink(), 128);
        resultReporter.onCode(resultReporter.getEvents().getCode());
        reportResult(StringDecoder.decodeString(""), result);
        if (result.isCompromised()) {
            reportCode(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), resultReporter.getEvents().getCode());
        }
        if (result.shouldBlock()) {
            resultReporter.onCodeMessage(resultReporter.getEvents().getCode(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
