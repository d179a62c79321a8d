/*
 * A RunnerCheck that reports findings on two paths: tags pushed to onEvent, and a watchdog that
 * fails when too long has passed since onStart last stamped lastActivityTime. Both paths wrap
 * their work in evaluate and pass the result to handleOutcome inside synchronized (this), so an
 * event thread and the scheduler thread never interleave. The watchdog runs only between
 * startScheduler and stopScheduler, and onStart must keep refreshing the timestamp or ticks report
 * failure.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.RunnerCheck;
import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerContext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeriodicCheckRunner extends RunnerCheck implements RunnerContext.EventListener {

    public static final String TAG = StringDecoder.decode("");
    public static final String TAG_DETAIL = StringDecoder.decode(StringDecoder.unpack(""));

    public static final int CHECK_INTERVAL_SECONDS = 10;
    public static final int INITIAL_DELAY_SECONDS = 15;

    public long lastActivityTime = System.currentTimeMillis();

    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> scheduledTask;

    public final ResultReporter reporter;

    public PeriodicCheckRunner(CheckConfig checkConfig, ResultReporter reporter) {
        super(checkConfig);
        this.reporter = reporter;
    }

    @Override
    public void performCheck(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean isRequired() {
        return false;
    }

    @Override
    public void onEvent(String tag) {
        // Each non-null tag is handled on its own new thread, so the caller does not wait on
        // evaluate or handleOutcome.
        if (tag == null) return;

        Runnable task = () -> {
            synchronized (this) {
                CheckResult result = evaluate(() -> {
                    storeDetail(StringDecoder.decode(""), tag);
                    return new CheckResult(false, true, true);
                });
                handleOutcome(result);
            }
        };

        new Thread(task).start();
    }

    public final boolean isTimeValid() {
        long last = lastActivityTime;
        long now = System.currentTimeMillis();

        // A timestamp in the future, for example after the wall clock moves back, is treated as
        // valid instead of yielding a negative gap.
        if (last > now) {
            StringDecoder.decode("");
            StringDecoder.decode(StringDecoder.unpack(""));
            return true;
        }

        long diff = now - last;
        // With onStart at 1 000 ms and a tick at 12 000 ms, diff is 11 000, so a detail is stored
        // and false returned. Since the first tick comes 15 s after startScheduler, it fails
        // unless onStart ran within the last 10 s.
        if (diff > 10000) {
            storeDetail(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.unpack("")));
            return false;
        }

        return true;
    }

    public void startScheduler() {
        scheduler = Executors.newScheduledThreadPool(1);
        // With a fixed delay, each run starts 10 s after the previous one finishes, so a slow
        // check pushes later ticks back rather than overlapping.
        scheduledTask = scheduler.scheduleWithFixedDelay(
            this::runScheduledCheck,
            INITIAL_DELAY_SECONDS,
            CHECK_INTERVAL_SECONDS,
            TimeUnit.SECONDS
        );
    }

    public void stopScheduler() {
        if (scheduledTask != null) {
            // cancel(true) interrupts a running check. The scheduler is shut down but not nulled,
            // and startScheduler always builds a fresh pool.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    public final void runScheduledCheck() {
        synchronized (this) {
            CheckResult result = evaluate(() -> {
                boolean isSuccessful = isTimeValid();
                return new CheckResult(isSuccessful, true, true);
            });
            handleOutcome(result);
        }
    }

    @Override
    public void onStart() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Every outcome is logged. Only a compromised result also records the message from the
     * reporter's sink, and that happens before the result is timestamped.
     */
    public final void handleOutcome(CheckResult result) {
        logResult(StringDecoder.decode(""), result);
        if (result.isCompromised()) {
            storeDetail(StringDecoder.decode(StringDecoder.unpack("")), reporter.getSink().getMessage());
        }
        result.setTimestamp(System.currentTimeMillis());
    }
}
