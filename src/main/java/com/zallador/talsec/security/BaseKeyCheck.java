/*
 * Base for runner checks that send each finished result to a shared ResultReporter. report records
 * flag usage against FLAG_LIMIT and passes the reporter's code signature on. It then logs the
 * result, and raises extra reports only when the result is compromised or asks to block.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerCheck;
import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class BaseKeyCheck extends RunnerCheck {
    public static final int FLAG_LIMIT = 128;
    public static final String KEY_NAME = StringDecoder.decodeString("");

    public final ResultReporter reporter;

    public BaseKeyCheck(CheckConfig checkConfig, ResultReporter runner) {
        super(checkConfig);
        this.reporter = runner;
    }

    public void report(CheckResult result) {
        updateFlagUsage(reporter.getSink(), FLAG_LIMIT);
        reporter.onCode(reporter.getEvents().getCodeSignature());
        logResult(StringDecoder.decodeString(""), result);
        if (result.isCompromised()) {
            reportCode(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), reporter.getEvents().getCodeSignature(), true);
        }
        if (result.shouldBlock()) {
            reporter.onCodeMessage(reporter.getEvents().getCodeSignature(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns false here, so a subclass has to override it to be enabled.
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }
}
