/*
 * Base for a check that reports one boolean outcome. The outcome goes two ways: the ResultReporter
 * held in runner receives event codes and messages, and the ConfigProvider held in reporter stores
 * the RUNNABLE_CHECK flag. shouldRun and isBlocking default to false.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;

public abstract class BaseRunnableCheck implements Checker {
    public static final String label = StringDecoder.decode("");
    public final ConfigProvider reporter;
    public final ResultReporter runner;

    public BaseRunnableCheck(ConfigProvider reporter, ResultReporter runner) {
        this.reporter = reporter;
        this.runner = runner;
    }

    /**
     * Emits the bootloader code first and then stores the flag. It adds a message under that same
     * code only when isGood is false.
     */
    public void reportResult(boolean isGood) {
        runner.onCode(runner.getEvents().getCodeBootloader());
        reportState(isGood);
        if (!isGood) {
            runner.onCodeMessage(runner.getEvents().getCodeBootloader(), StringDecoder.decode(""));
        }
    }

    public final void reportState(boolean state) {
        reporter.setFlag(Settings2.SettingKeys.RUNNABLE_CHECK, state);
    }

    @Override
    public boolean shouldRun() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
