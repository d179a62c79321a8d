/*
 * Base for non-blocking checks that are gated on, and reported under, the screenshot event.
 * applyResult records flag usage 64 in the reporter's sink, signals the event code and logs the
 * result. It then reports or sends a message depending on that result, and subclasses supply the
 * CheckResult.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for checks whose results are reported with flag usage 64.
 */
public abstract class ThreatCheckBase extends RunnerCheck {

    public static final String TAG = StringDecoder.decodeString("");
    public static final int CHECK_FLAG = 0x40; // 64

    @Override
    public boolean shouldRun() {
        // The check runs only when isEventEnabled accepts the screenshot event, unlike
        // GuardedCheck and SimpleStateCheck, whose shouldRun returns false.
        return isEventEnabled(checkRunner.getEvents().getCodeScreenshot());
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public final ResultReporter checkRunner;

    public ThreatCheckBase(CheckConfig config, ResultReporter checkRunner) {
        super(config);
        this.checkRunner = checkRunner;
    }

    /**
     * Report final check result to the callback.
     */
    public void applyResult(CheckResult result) {
        // Update flag usage
        updateFlagUsage(
                checkRunner.getSink(),
                CHECK_FLAG
        );

        // Update check code
        checkRunner.onCode(
                checkRunner.getEvents().getCodeScreenshot()
        );

        // Log result
        logResult(StringDecoder.decodeString(""), result);

        if (result.isCompromised()) {
            reportCode(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    checkRunner.getEvents().getCodeScreenshot(),
                    true
            );
        }

        // The message can only follow reportCode, since any result that should block is also
        // compromised.
        if (result.shouldBlock()) {
            checkRunner.onCodeMessage(
                    checkRunner.getEvents().getCodeScreenshot(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            );
        }
    }
}
