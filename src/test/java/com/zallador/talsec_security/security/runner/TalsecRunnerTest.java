/*
 * Robolectric tests that start the TalsecRunner singleton for a HostApp. They then check what
 * reaches the status flags, the event buffer, the report queue and the host's threat and status
 * lists. Tests set ShadowNatives static findings before start or before a check runs again, and
 * call app.settle before asserting on broadcasts. SecurityRunner.scheduledTask is static, so
 * teardown settles pending work and stops the runner unless its task is already cancelled.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.zallador.example.HostApp;
import com.zallador.talsec.security.AccessibilityCheck;
import com.zallador.talsec.security.BaseReport2;
import com.zallador.talsec.security.CheckConfig;
import com.zallador.talsec.security.ReportPayload;
import com.zallador.talsec.security.Settings2;
import com.zallador.talsec_security.security.ShadowNatives;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TalsecRunnerTest {

    private HostApp app;
    /**
     * Stays null in any test that never calls start, and stop() returns early then.
     */
    private TalsecRunner talsec;

    @Before
    public void prepare() {
        app = new HostApp();
        app.listen();
    }

    private void start() throws Exception {
        talsec = TalsecRunner.getInstance(app.context, app.config().build());
    }

    @After
    public void stop() throws Exception {
        app.settle(0);
        if (talsec == null) {
            return;
        }
        // A test that already called talsec.stop() has cancelled the task, so teardown does not
        // stop the runner a second time.
        if (!SecurityRunner.scheduledTask.isCancelled()) {
            talsec.stop();
        }
    }

    private static boolean bit(ByteBuffer buffer, Settings2.SettingKeys key) {
        // Reads the byte at key.index and masks bit key.bit; with bit 3 the mask is 8, so a byte
        // of 0x0A (binary 1010) gives true.
        return (buffer.get(key.index) & (1 << key.bit)) != 0;
    }

    private List<BaseReport2> queued() {
        // Copies the list under the queue's own lock, so background checks adding reports cannot
        // change it mid-copy; callers get a snapshot.
        synchronized (talsec.runner.checkConfig.queue) {
            return new ArrayList<>(talsec.runner.checkConfig.queue.queue);
        }
    }

    @Test
    public void startRunsBlockingChecksAtOnceAndSchedulesTheRest() throws Exception {
        start();
        // A second call with a null config must answer the same instance, so the config matters
        // only on first creation.
        assertTrue(TalsecRunner.getInstance(app.context, null) == talsec);
        // blocking checks (hooks, app integrity) have reported their family before getInstance returned
        int flags = talsec.runner.statusReporter.flags;
        // The mask keeps bits 0x01 and 0x10 and both must be set; for example flags 0x13 give 0x13
        // & 0x11 = 0x11.
        assertEquals(0x01 | 0x10, flags & (0x01 | 0x10));
        long delay = SecurityRunner.scheduledTask.getDelay(TimeUnit.SECONDS);
        // A remaining delay above 170 seconds and at most DELAY_SECONDS shows the task was
        // scheduled with its full delay.
        assertTrue(delay > 170 && delay <= SecurityRunner.DELAY_SECONDS);
        assertFalse(SecurityRunner.scheduledTask.isDone());
    }

    @Test
    public void detectionAtStartReachesTheThreatBroadcastAndTheEventBuffer() throws Exception {
        ShadowNatives.hooked = true;
        start();
        assertTrue(talsec.getEventBuffer().isReadOnly());
        assertTrue(bit(talsec.getEventBuffer(), Settings2.SettingKeys.FLAG_BASED_STATE));
        app.settle(1500);
        assertFalse(app.threats.isEmpty());
        for (Intent threat : app.threats) {
            assertEquals(BroadcastReporter.ACTION_NAME, threat.getAction());
        }

        talsec.stop();
        app = new HostApp();
        start();
        // A new HostApp and start give a buffer with the bit clear, so it does not carry over from
        // the stopped runner.
        assertFalse(bit(talsec.getEventBuffer(), Settings2.SettingKeys.FLAG_BASED_STATE));
    }

    @Test
    public void statusFlagsAreBroadcastAndTakenAsHeartbeats() throws Exception {
        start();
        // Zeroing the time first lets the later check prove a status broadcast counted as a
        // heartbeat.
        talsec.runner.monitoringReceiver.checkRunner.lastActivityTime = 0;
        app.settle(2500);
        assertFalse(app.statuses.isEmpty());
        // every check family ran: the flags add up to 255
        assertEquals(255, talsec.runner.statusReporter.flags);
        assertTrue(talsec.runner.monitoringReceiver.checkRunner.lastActivityTime > 0);
        assertTrue(talsec.runner.monitoringReceiver.checkRunner.isTimeValid());
    }

    @Test
    public void obscuredTouchIsAnOverlayDetection() throws Exception {
        start();
        int before = queued().size();
        // An unobscured touch answers false; either obscured flag answers true and queues a
        // report.
        assertFalse(talsec.dispatchInputEvent(HostApp.touch(0)));
        assertTrue(talsec.dispatchInputEvent(HostApp.touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        assertTrue(talsec.dispatchInputEvent(HostApp.touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)));
        assertTrue(queued().size() > before);
    }

    @Test
    public void accessibilityIsReportedAfterTheBackgroundChecks() throws Exception {
        start();
        CheckConfig config = talsec.runner.checkConfig;
        config.reportAccessibility(app.context);
        // The accessibility report is appended last and carries the registry's appInfo as its
        // deviceInfo.
        BaseReport2 last = queued().get(queued().size() - 1);
        assertTrue(last instanceof AccessibilityCheck);
        assertEquals(talsec.runner.checkRegistry.config.appInfo, last.deviceInfo);
    }

    @Test
    public void periodicTaskRunsTheChecksAgain() throws Exception {
        start();
        app.settle(300);
        app.threats.clear();
        // Set after the first settle, so only the direct rerun of the runnable below can see it.
        ShadowNatives.hooked = true;
        talsec.runner.createRunnable(app.context).run();
        app.settle(0);
        assertTrue(bit(talsec.getEventBuffer(), Settings2.SettingKeys.FLAG_BASED_STATE));
        assertFalse(app.threats.isEmpty());
    }

    @Test
    public void pauseKeepsTheScheduleAndStopReleasesIt() throws Exception {
        start();
        // pause() and resume() run AppStateChecker/TimeChecker, whose counters share one hidden (empty)
        // key with the device id in this build, so they end in a NumberFormatException
        assertThrows(NumberFormatException.class, talsec::pause);
        // The throw from pause leaves the schedule and the status scheduler running.
        assertFalse(SecurityRunner.scheduledTask.isCancelled());
        assertFalse(talsec.runner.statusReporter.scheduler.isShutdown());

        talsec.stop();
        assertTrue(SecurityRunner.scheduledTask.isCancelled());
        assertTrue(talsec.runner.statusReporter.scheduler.isShutdown());
        assertTrue(talsec.runner.monitoringReceiver.checkRunner.scheduler.isShutdown());
    }

    @Test
    public void incidentsBecomeTheQueuedReportJson() throws Exception {
        start();
        talsec.dispatchInputEvent(HostApp.touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        BaseReport2 withIncident = queued().get(queued().size() - 1);
        assertTrue(withIncident instanceof ReportPayload);
        assertTrue(withIncident.buildInfoJson().length() > 0);

        // a detection with no incident to tell gives no report JSON
        ShadowNatives.hooked = true;
        // Calling the hook checker directly queues a ReportPayload with no incident, whose
        // buildInfoJson throws.
        talsec.runner.checkRegistry.hookChecker.performCheck(app.context);
        BaseReport2 empty = queued().get(queued().size() - 1);
        assertTrue(empty instanceof ReportPayload);
        assertThrows(JSONException.class, empty::buildInfoJson);
    }
}
