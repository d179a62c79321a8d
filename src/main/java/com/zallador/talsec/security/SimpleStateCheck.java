/*
 * Base for non-blocking checks reported under the reporter's none event code. It records no flag
 * usage. applyResult signals the event code, logs, then calls reportCode when the result is
 * compromised and onCodeMessage when it should block. shouldRun returns false unconditionally, and
 * AppStateChecker calls applyResult from its own runCheck.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for non-blocking checks reported through the simple state check event.
 */
public abstract class SimpleStateCheck extends RunnerCheck {
    public static final String TAG = StringDecoder.decodeString("");
    public final ResultReporter checkRunner;

    public SimpleStateCheck(
            CheckConfig config,
            ResultReporter checkRunner
    ) {
        super(config);
        this.checkRunner = checkRunner;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean shouldRun() {
        return false;
    }

    public void applyResult(CheckResult result) {
        checkRunner.onCode(
                checkRunner.getEvents().getCodeNone()
        );

        // Log result
        logResult(StringDecoder.decodeString(""), result);

        if (result.isCompromised()) {
            reportCode(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    checkRunner.getEvents().getCodeNone(),
                    true
            );
        }

        // Since shouldBlock implies isCompromised, a message is never sent without the report
        // before it; AppStateChecker's fixed result triggers both.
        if (result.shouldBlock()) {
            checkRunner.onCodeMessage(
                    checkRunner.getEvents().getCodeNone(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            );
        }
    }

}
