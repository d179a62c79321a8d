/*
 * Keeps a bitmask of reported codes and publishes status through logcat and a broadcast limited to
 * this app. reportCode folds new codes into flags and broadcasts the new value, and onComplete
 * broadcasts the final flags. The schedule begun by start emits a random log line and a broadcast
 * every few seconds. emitRandomLog also stamps lastReportTime, which getMessage turns into a
 * coarse description of how long ago that was.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zallador.talsec_security.security.runner.RunnerContext;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeriodicStatusReporter implements RunnerContext.ReportSink, RunnerContext.UpdateListener {

    /**
     * 255 has all eight low bits set; getTag switches to its other prefix only at this exact
     * value.
     */
    public static final int MAX_FLAGS = 255;
    public static final int SCAN_INTERVAL_MS = 4500;
    public static final String ACTION_STATUS = StringDecoder.decode("");
    public static final String EXTRA_STATUS = StringDecoder.decode(StringDecoder.unpack(""));

    public final SecureRandom random = new SecureRandom();

    public int flags = 0;
    public Long lastReportTime = null;

    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> scheduledTask;

    public final Context context;

    public PeriodicStatusReporter(Context context) {
        this.context = context;
    }

    /**
     * setPackage limits delivery to receivers in this app's own package; with a null context
     * nothing is sent.
     */
    public final void broadcastStatus(String extra) {
        if (context != null) {
            Intent intent = new Intent(ACTION_STATUS);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_STATUS, extra);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public String getTag() {
        if (flags == MAX_FLAGS)
            return StringDecoder.decode("") + flags;

        return StringDecoder.decode("") + flags;
    }

    @Override
    public void onComplete() {
        // After logging and broadcasting the flags, emitRandomLog sends a second broadcast and
        // updates lastReportTime.
        String tag = String.format(StringDecoder.decode(""), flags);
        Log.v(StringDecoder.decode(StringDecoder.unpack("")), tag);
        broadcastStatus(StringDecoder.decode(StringDecoder.unpack("")) + flags);
        emitRandomLog();
    }

    public final void emitRandomLog() {
        // nextInt(4) yields 0 to 3, so exactly one of the four numbered cases runs each time.
        int choice = random.nextInt(4);
        switch (choice) {
            case 0:
                Log.w(StringDecoder.decode(""),
                      StringDecoder.decode(StringDecoder.unpack("")));
                break;
            case 1:
                Log.w(StringDecoder.decode(""),
                      StringDecoder.decode(StringDecoder.unpack("")));
                break;
            case 2:
                Log.d(StringDecoder.decode(""),
                      StringDecoder.decode(StringDecoder.unpack("")));
                break;
            case 3:
                Log.w(StringDecoder.decode(""),
                      StringDecoder.decode(StringDecoder.unpack("")));
                break;
            default:
                Log.w(StringDecoder.decode(""),
                      StringDecoder.decode(StringDecoder.unpack("")));
                break;
        }
        broadcastStatus(StringDecoder.decode(""));
        lastReportTime = System.currentTimeMillis();
    }

    // Sleeps between 1000 and 4499 ms
    public final void randomDelay() {
        long delay = random.nextInt(3500) + 1000L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps a cancel(true) from stop visible to the executor
            // instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public void start() {
        scheduler = Executors.newScheduledThreadPool(1);
        // Zero initial delay and a 5 s delay after each run finishes, plus the 1 000–4 499 ms
        // sleep inside, put emissions roughly 6 to 9.5 s apart.
        scheduledTask = scheduler.scheduleWithFixedDelay(() -> {
            randomDelay();
            emitRandomLog();
        }, 0, 5, TimeUnit.SECONDS);
    }

    public void stop() {
        if (scheduledTask != null) scheduledTask.cancel(true);
        if (scheduler != null) scheduler.shutdown();
    }

    public final String describeElapsed(Long now) {
        if (lastReportTime == null)
            return StringDecoder.decode("");

        // A report at 100 000 ms and now at 107 000 gives 7 000, which takes the under-10-second
        // branch. A negative gap, from a clock set back, has its own string, as does the case of
        // no report yet.
        long elapsed = now - lastReportTime;
        if (elapsed < 0)
            return StringDecoder.decode("");

        if (elapsed < 10_000)
            return StringDecoder.decode("");

        return StringDecoder.decode("");
    }

    @Override
    public String getMessage() {
        return describeElapsed(System.currentTimeMillis());
    }

    @Override
    public void reportCode(int code) {
        // A code whose bits are all already set is ignored: with flags 1, code 2 gives 3, and a
        // second code 2 returns early. Adding equals a bitwise OR only when the code shares no
        // bits with flags, as single-bit codes do.
        if ((flags & code) == code)
            return;

        this.flags += code;
        String tag = String.format(StringDecoder.decode(""), flags);
        Log.v(StringDecoder.decode(StringDecoder.unpack("")), tag);
        broadcastStatus(StringDecoder.decode(StringDecoder.unpack("")) + flags);
    }
}
