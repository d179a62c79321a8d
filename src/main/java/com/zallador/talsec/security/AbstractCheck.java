/*
 * Base for blocking checks that are gated on, and reported under, the reporter's code-tamper
 * event. A subclass builds a CheckResult and passes it to applyResult. applyResult records flag
 * usage 16 in the reporter's sink, signals the event code and logs the result, then reports or
 * sends a message depending on that result. The two setters write booleans to ConfigProvider under
 * Settings2 keys and work apart from applyResult.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for blocking checks reported with flag usage 16.
 */
public abstract class AbstractCheck extends RunnerCheck {
    public static final String KEY_FLAG = StringDecoder.decodeString("");
    public static final String KEY_STATE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final int CHECK_FLAG = 0x10; // 16

    public final ConfigProvider sharedPrefs;
    public final ResultReporter checkRunner;

    public AbstractCheck(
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
        return isEventEnabled(checkRunner.getEvents().getCodeTamper());
    }

    /**
     * The steps run in a fixed order: flag usage in the sink, event code, log, then the
     * conditional report and message. The last two depend on isCompromised and shouldBlock of the
     * given result.
     */
    public void applyResult(CheckResult result) {
        // Update flag usage
        updateFlagUsage(
                checkRunner.getSink(),
                CHECK_FLAG
        );

        // Update check code
        checkRunner.onCode(
                checkRunner.getEvents().getCodeTamper()
        );

        // Log result
        logResult(StringDecoder.decodeString(""), result);

        // Here the final argument is false, where FlagBasedCheck, GuardedCheck, SimpleStateCheck
        // and ThreatCheckBase pass true.
        if (result.isCompromised()) {
            reportCode(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    checkRunner.getEvents().getCodeTamper(),
                    false
            );
        }

        // shouldBlock implies isCompromised, because both return true whenever rooted is false and
        // shouldBlock adds at most the debugged flag, so this message only ever follows
        // reportCode.
        if (result.shouldBlock()) {
            checkRunner.onCodeMessage(
                    checkRunner.getEvents().getCodeTamper(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
            );
        }
    }

    // Settings management helpers
    public void setSecondaryFlag(boolean value) {
        sharedPrefs.setFlag(
                Settings2.SettingKeys.SECONDARY_STATE,
                value
        );
    }

    public void setPrimaryFlag(boolean value) {
        sharedPrefs.setFlag(
                Settings2.SettingKeys.PRIMARY_STATE,
                value
        );
    }
}
