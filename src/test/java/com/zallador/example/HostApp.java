/*
 * Test fixture that makes the Robolectric application look like a configured host app. Each new
 * instance clears the library singletons and the native shadow state, gives the app a fixed
 * signing certificate and metadata, and offers a matching config builder. Tests then register
 * receivers with listen, drive the library, and call settle to let background work and main-thread
 * deliveries finish before they check the threats and statuses lists.
 */
package com.zallador.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.SecurityRuntime;
import com.zallador.talsec_security.security.ShadowNatives;
import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.BroadcastReporter;
import com.zallador.talsec_security.security.runner.SecuritySettings;
import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The host app's part under Robolectric: its manifest values, its signature, its receivers. */
public final class HostApp {

    public static final byte[] SIGNATURE = {0x30, 0x01, 0x02, 0x03};

    public final Context context = RuntimeEnvironment.getApplication();
    public final List<Intent> threats = new ArrayList<>();
    public final List<Intent> statuses = new ArrayList<>();

    public HostApp() {
        // Singletons are cleared so state from an earlier test cannot leak into this one.
        TalsecRunner.instance = null;
        SecuritySettings.instance = null;
        SecurityRuntime.instance = null;
        ShadowNatives.reset();
        context.getApplicationInfo().metaData = new Bundle();
        // Metadata is created fresh and given this key so code that reads it finds a value.
        context.getApplicationInfo().metaData.putInt("com.google.android.gms.version", 12451000);
        PackageInfo own = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // The certificate is set both as the legacy signatures and inside signingInfo, so
        // AppInfoSource.signingHash, which prefers signingInfo when present, reads these same
        // bytes.
        own.signatures = new Signature[]{new Signature(SIGNATURE)};
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(own.signatures);
    }

    public static String hash(byte[] signature) throws Exception {
        // Uses the same SHA-256 and Base64 NO_WRAP form as AppInfoSource.signingHash, so config()
        // expects exactly the certificate set above.
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature), Base64.NO_WRAP);
    }

    public TalsecConfig.Builder config() throws Exception {
        return new TalsecConfig.Builder(context.getPackageName(), new String[]{hash(SIGNATURE)});
    }

    /** A touch as the window hands it on, with the given flags. */
    public static MotionEvent touch(int flags) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        long now = SystemClock.uptimeMillis();
        // A single finger pointer at the origin with ACTION_DOWN; flags goes into the event's
        // flags argument.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()},
                0, 0, 1f, 1f, 0, 0, 0, flags);
    }

    /** Registers the receivers a host app keeps: threats (local broadcasts) and status flags. */
    public void listen() {
        // Threat intents come over LocalBroadcastManager, so only in-process local broadcasts
        // reach this list.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                threats.add(intent);
            }
        }, new IntentFilter(BroadcastReporter.ACTION_NAME));
        // Status intents use the same action and non-exported mode as TalsecMonitoringReceiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter(com.zallador.talsec.security.PeriodicStatusReporter.ACTION_STATUS), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Waits for the library's background work, then delivers what it posted to the main thread. */
    public void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // Receivers run on the main looper, so idling it after the sleep delivers what background
        // threads posted in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
