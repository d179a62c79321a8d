/*
 * Runs the library once as a host app would: it registers the app's listeners, starts the runner
 * with the app's config and dispatches a touch flagged as passing through an obscured window. It
 * then waits 3000 ms for the background checks and prints the threat broadcasts, the event buffer
 * in binary and the status broadcasts. The runner is stopped at the end.
 */
package com.zallador.example;

import android.content.Intent;
import android.view.MotionEvent;

import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * The example: a host app starts the library, sends one obscured touch and prints what it got.
 * Run it with: mvn -B test -Dtest=HostAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        HostApp app = new HostApp();
        app.listen();

        TalsecRunner talsec = TalsecRunner.getInstance(app.context, app.config().build());

        MotionEvent touch = HostApp.touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        System.out.println("obscured touch detected: " + talsec.dispatchInputEvent(touch));

        app.settle(3000);

        for (Intent threat : app.threats) {
            System.out.println("threat broadcast: " + threat.getExtras());
        }
        ByteBuffer state = talsec.getEventBuffer();
        StringBuilder bits = new StringBuilder();
        while (state.hasRemaining()) {
            // The & 0xff turns the signed byte into 0..255, and %8s with spaces replaced by zeros
            // pads it to eight digits, so 5 prints as 00000101 and -128 as 10000000.
            bits.append(String.format("%8s ", Integer.toBinaryString(state.get() & 0xff)).replace(' ', '0'));
        }
        System.out.println("event buffer: " + bits.toString().trim());
        for (Intent status : app.statuses) {
            System.out.println("status broadcast: " + status.getExtras());
        }
        talsec.stop();
    }
}
