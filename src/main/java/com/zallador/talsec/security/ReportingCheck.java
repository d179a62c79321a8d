/*
 * Base for checks that turn a CheckResult into reporter events, all under the code from
 * runner.getEvents().getCodeVpn(); isDetected and isEnabled return false unless a subclass
 * overrides them.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerCheck;
import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class ReportingCheck extends RunnerCheck {

    public static final String label = StringDecoder.decode("");

    public final ResultReporter runner;

    public ReportingCheck(CheckConfig checkConfig, ResultReporter resultReporter) {
        super(checkConfig);
        this.runner = resultReporter;
    }

    public boolean isDetected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * The code is always sent and the result logged first; a compromised result also goes through
     * reportCode, and a blocking one adds a message, so one result can produce all three events.
     */
    public void report(CheckResult result) {
        runner.onCode(runner.getEvents().getCodeVpn());
        logResult(StringDecoder.decode(""), result);

        if (result.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.unwrap("")), runner.getEvents().getCodeVpn(), true);
        }

        if (result.shouldBlock()) {
            runner.onCodeMessage(runner.getEvents().getCodeVpn(), StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }
}
