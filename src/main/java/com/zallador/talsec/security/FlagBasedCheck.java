/*
 * Base for blocking checks tied to the code-hooks event. applyResult records flag usage 1 and
 * signals the event code. Before logging, it stores the current shouldBlock value under
 * Settings2.SettingKeys.FLAG_BASED_STATE, then reports and sends a message on the result like the
 * other bases. shouldRun depends on isEventEnabled for the same event.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for checks that also store their blocking state in the configuration.
 */
public abstract class FlagBasedCheck extends RunnerCheck {
    public static final int CHECK_FLAG = 0x01;
    public static final String KEY_FLAG = StringDecoder.decodeString("");
    public static final String KEY_STATE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final ConfigProvider sharedPrefs;
    public final ResultReporter checkRunner;

    public FlagBasedCheck(
            CheckConfig config,
            ConfigProvider sharedPrefs,
            ResultReporter checkRunner
    ) {
        super(config);
        this.sharedPrefs = sharedPrefs;
        this.checkRunner = checkRunner;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public boolean shouldRun() {
        return isEventEnabled(checkRunner.getEvents().getCodeHooks());
    }

    public void applyResult(CheckResult result) {
        // Update flag usage
        updateFlagUsage(
                checkRunner.getSink(),
                CHECK_FLAG
        );

        // Update check code
        checkRunner.onCode(
                checkRunner.getEvents().getCodeHooks()
        );

        // Update last known flag value
        setStoredFlag(result.shouldBlock());

        // Log result
        logResult(StringDecoder.decodeString(""), result);

        // The last argument is true here, and the stored flag has already been updated by the time
        // the code is reported.
        if (result.isCompromised()) {
            reportCode(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    checkRunner.getEvents().getCodeHooks(),
                    true
            );
        }

        // Any result that should block is also compromised, so this message always comes after
        // reportCode.
        if (result.shouldBlock()) {
            checkRunner.onCodeMessage(
                    checkRunner.getEvents().getCodeHooks(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            );
        }
    }

    /**
     * Each applyResult call overwrites the previous value, so only the latest run's blocking
     * decision is kept.
     */
    public final void setStoredFlag(boolean value) {
        sharedPrefs.setFlag(
                Settings2.SettingKeys.FLAG_BASED_STATE,
                value
        );
    }
}
