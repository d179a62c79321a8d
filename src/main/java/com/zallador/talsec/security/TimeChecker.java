/*
 * Works like AppStateChecker, but on the timeout-reporting GuardedCheck base. It uses count A and
 * getStoredTime of CheckWrapper to store one detail at most ten times between resets, then applies
 * a fixed result.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Records a detail at most ten times per day, tracked through CheckWrapper,
 * and then applies a fixed result.
 */
public class TimeChecker extends GuardedCheck {
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final String KEY_STATE = StringDecoder.decodeString("");
    public final CheckWrapper counter;
    public static final int MAX_RUNS_PER_DAY = 10;

    public TimeChecker(
            CheckConfig config,
            ResultReporter checkRunner,
            CheckWrapper counter
    ) {
        super(config, checkRunner);
        this.counter = counter;
    }

    public void runCheck() {
        long now = System.currentTimeMillis();
        Long storedTime = this.counter.getStoredTime();
        // A null stored time never triggers a reset. For example, a time stored 25 hours ago
        // resets count A to 0, so this run stores a detail and raises the count to 1.
        boolean dailyReset = storedTime != null && now - storedTime > ONE_DAY_MILLIS;
        if (dailyReset) {
            this.counter.resetCountA();
        }
        // The strict less-than allows counts 0 to 9, which gives ten stored details between
        // resets.
        boolean runComparisonCheck = this.counter.getCountA() < MAX_RUNS_PER_DAY;
        if (runComparisonCheck) {
            this.counter.incrementCountA();
            storeDetail(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        // rooted is false, so GuardedCheck.applyResult always both reports the code and sends the
        // message.
        CheckResult result = new CheckResult(
                false,
                true,
                true
        );

        super.applyResult(result);
    }

    @Override
    public void performCheck(Context context) {

    }
}
