/*
 * Bridges status broadcasts to the periodic check runner. register subscribes to
 * PeriodicStatusReporter's action and starts the scheduler, and each broadcast becomes an onStart
 * plus onEvent call. unregister and dispose stop the scheduler again.
 */
package com.zallador.talsec_security.security.runner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zallador.talsec.security.PeriodicCheckRunner;
import com.zallador.talsec.security.PeriodicStatusReporter;

/**
 * Receives the status broadcasts of {@link PeriodicStatusReporter} and hands each to the
 * watchdog of {@link PeriodicCheckRunner} as a heartbeat.
 */
public class TalsecMonitoringReceiver extends BroadcastReceiver {

    public final PeriodicCheckRunner checkRunner;
    public final PeriodicStatusReporter statusReporter;

    public TalsecMonitoringReceiver(Context context,
                                    PeriodicCheckRunner checkRunner,
                                    PeriodicStatusReporter statusReporter) {
        this.checkRunner = checkRunner;
        this.statusReporter = statusReporter;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(PeriodicStatusReporter.ACTION_STATUS);
        // From Android 13 a runtime receiver must state its export mode; not exported keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        checkRunner.startScheduler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkRunner.onStart();
        // The status extra may be absent, in which case onEvent gets null.
        checkRunner.onEvent(intent.getStringExtra(PeriodicStatusReporter.EXTRA_STATUS));
    }

    public void unregister(Context context) {
        // Valid only after register; Android throws IllegalArgumentException for a receiver that
        // is not registered.
        context.unregisterReceiver(this);
        checkRunner.stopScheduler();
    }

    public void dispose() {
        // Unlike unregister, this leaves the receiver registered and also completes the status
        // reporter.
        checkRunner.stopScheduler();
        statusReporter.onComplete();
    }
}
