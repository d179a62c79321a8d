package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.zallador.example.HostApp;
import com.zallador.talsec_security.security.ShadowNatives;
import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.RunnerCheck;
import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The checks (root, debugger, emulator, app integrity, installation source, hooks), each started
 * as the program starts it, then the rules those checks rest on (evaluate, the check codes).
 * Hidden strings are empty in this build: see each test for what that leaves reachable.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    private HostApp app;
    private TalsecRunner talsec;

    @Before
    public void hostApp() {
        app = new HostApp();
    }

    @After
    public void stop() {
        if (talsec != null) {
            talsec.stop();
        }
    }

    private ComponentRegistry start(TalsecConfig config) throws Exception {
        app.listen();
        talsec = TalsecRunner.getInstance(app.context, config);
        // Unlike AppChecksTest.start, this does not wait. Each test settles only when it needs the
        // background run.
        return TalsecRunner.instance.runner.checkRegistry;
    }

    private boolean bit(Settings2.SettingKeys key) {
        // This masks instead of shifting. It gives the same answer for negative bytes.
        return (talsec.getEventBuffer().get(key.index) & (1 << key.bit)) != 0;
    }

    /** Threat broadcasts delivered while running the check once on the main thread. */
    private int broadcastsOf(Runnable check) {
        // Clearing first makes the count cover this run alone.
        app.threats.clear();
        check.run();
        shadowOf(Looper.getMainLooper()).idle();
        return app.threats.size();
    }

    private static boolean warned(RunnerCheck check, Class<? extends Exception> type) {
        for (JsonWritable warning : check.warnings) {
            // A warning is keyed by the exception's class name.
            if (warning instanceof JsonEntry && type.getName().equals(((JsonEntry) warning).key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProfileFinding(RunnerCheck check) {
        for (JsonWritable detail : check.details) {
            // A JsonField among the details is how a device-profile finding appears.
            if (detail instanceof JsonField) {
                return true;
            }
        }
        return false;
    }

    // Root: with the PATH variable's name hidden (""), System.getenv("") is null and the body
    // throws in checkSuInPath, so whatever the findings before it, the run ends with nothing detected.
    @Test
    public void rootCheckRunsAtStartButEndsInTheExceptionPath() throws Exception {
        ComponentRegistry r = start(app.config().build());
        ThreatDetector root = r.threatDetector;
        // lastResult is already set without any wait, so the blocking check ran before getInstance
        // returned.
        assertNotNull("blocking: ran on the caller's thread", root.lastResult);
        assertFalse(root.details.contains(new JsonEntry("", "")));

        ShadowNatives.appsTainted = true;
        root.performCheck(app.context);

        assertTrue("native tainted-app finding recorded", root.details.contains(new JsonEntry("", "")));
        assertTrue(warned(root, NullPointerException.class));
        // The finding was recorded, yet the run ended in the exception path, so nothing counts as
        // detected.
        assertFalse(root.lastResult.isCompromised());
        assertFalse(bit(Settings2.SettingKeys.CHECK_STATE));

        // the installed-apps part finds a root manager app also when the detector has no store
        File apk = File.createTempFile("manager", ".apk");
        apk.deleteOnExit();
        // The package's source file must exist. Here it holds 30 KiB of zeros.
        Files.write(apk.toPath(), new byte[30 * 1024]);
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.example.manager";
        manager.applicationInfo = new ApplicationInfo();
        manager.applicationInfo.packageName = manager.packageName;
        manager.applicationInfo.sourceDir = apk.getPath();
        manager.activities = new ActivityInfo[]{component(new ActivityInfo(), "A"), component(new ActivityInfo(), "B")};
        manager.services = new ServiceInfo[]{component(new ServiceInfo(), "C"), component(new ServiceInfo(), "D")};
        manager.receivers = new ActivityInfo[]{component(new ActivityInfo(), "E")};
        manager.providers = new ProviderInfo[]{component(new ProviderInfo(), "F")};
        manager.requestedPermissions = new String[]{""};
        PackageManager pm = app.context.getPackageManager();
        shadowOf(pm).installPackage(manager);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = manager.activities[0];
        shadowOf(pm).addResolveInfoForIntent(new Intent(""), launcher);
        // The last argument is the store. A null store still lets the installed-apps part find the
        // manager.
        assertTrue(new ThreatDetector(root.config, root.reporter, root.session, null).checkInstalledPackages(pm));
    }

    private static <T extends ComponentInfo> T component(T info, String name) {
        info.packageName = "com.example.manager";
        info.name = name;
        return info;
    }

    // Debugger: a debuggable app.
    @Test
    public void debuggableAppIsDetected() throws Exception {
        ComponentRegistry r = start(app.config().build());
        app.settle(2000);
        assertFalse(bit(Settings2.SettingKeys.DETECTION_RESULT));

        // This sets the debuggable flag on the app's own ApplicationInfo, which the check reads.
        app.context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(1, broadcastsOf(() -> r.fileChecker.performCheck(app.context)));

        assertTrue(bit(Settings2.SettingKeys.DETECTION_RESULT));
        assertEquals(1, r.fileChecker.details.size());
    }

    // Emulator: every non-null Build value contains the hidden (empty) names, so any device
    // counts as an emulator; a device profile (DeviceProfileChecker) matches only when Build.DEVICE is "".
    @Test
    public void emulatorIsDetectedWithItsDeviceProfile() throws Exception {
        ComponentRegistry r = start(app.config().build());
        app.settle(2000);
        // This bit is set by the background run, before any check is called here.
        assertTrue("set by the background run at start", bit(Settings2.SettingKeys.DETECTED));
        assertEquals(1, broadcastsOf(() -> r.rootChecker.performCheck(app.context)));
        // Without a profile match, the emulator is still detected by the Build values alone.
        assertFalse(hasProfileFinding(r.rootChecker));

        ShadowBuild.setDevice("");
        assertEquals(1, broadcastsOf(() -> r.rootChecker.performCheck(app.context)));

        assertTrue(hasProfileFinding(r.rootChecker));
        assertTrue(bit(Settings2.SettingKeys.DETECTED));

        // asking one checker again gives the same profiles
        DeviceProfileChecker profiles = new DeviceProfileChecker();
        List<DeviceProfileChecker.DeviceProfile> first = profiles.getMatchingProfiles();
        assertFalse(first.isEmpty());
        // A second call returns an equal list, not a different set of profiles.
        assertEquals(first, profiles.getMatchingProfiles());
    }

    // App integrity: the package name and the signing certificate against the config.
    @Test
    public void foreignPackageNameAndSigningCertificateAreReported() throws Exception {
        String signingHash = HostApp.hash(HostApp.SIGNATURE);
        // The config's package name differs from the app's, while the signing hash matches. So
        // only the package name is reported at start.
        ComponentRegistry r = start(new TalsecConfig.Builder("com.other.app", new String[]{signingHash}).build());
        EmulatorChecker integrity = r.emulatorChecker;
        JsonEntry packageName = new JsonEntry("", app.context.getPackageName());
        assertTrue(integrity.details.contains(packageName));
        assertFalse(integrity.details.contains(new JsonEntry("", signingHash)));

        // These bytes differ from HostApp.SIGNATURE, so they hash to a value that is not in the
        // config.
        byte[] otherKey = {0x30, 0x09, 0x08};
        PackageInfo own = shadowOf(app.context.getPackageManager())
                .getInternalMutablePackageInfo(app.context.getPackageName());
        // Both the signatures field and signingInfo carry the new key, so the check sees it
        // whichever one it reads.
        own.signatures = new Signature[]{new Signature(otherKey)};
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(own.signatures);
        integrity.performCheck(app.context);

        assertTrue(integrity.details.contains(new JsonEntry("", HostApp.hash(otherKey))));
        // The package-name finding remains alongside the certificate finding.
        assertTrue(integrity.details.contains(packageName));
        // the Java-side hash uses a hidden algorithm name (""): it always fails, so this bit is always set
        assertTrue(bit(Settings2.SettingKeys.PRIMARY_STATE));
    }

    // Installation source: one of the config's alternative stores installed on the device.
    // The installer-prefix part cannot detect: every installer starts with the hidden (empty) prefixes.
    @Test
    public void installedAlternativeStoreIsDetected() throws Exception {
        ComponentRegistry r = start(app.config().supportedAlternativeStores(new String[]{"com.example.store"}).build());
        app.settle(2000);
        // No alternative store is installed yet, so nothing is reported.
        assertEquals(0, broadcastsOf(() -> r.debugChecker.performCheck(app.context)));
        assertTrue(r.debugChecker.details.isEmpty());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        shadowOf(app.context.getPackageManager()).installPackage(store);
        assertEquals(1, broadcastsOf(() -> r.debugChecker.performCheck(app.context)));

        assertTrue(r.debugChecker.details.contains(new JsonEntry("", "com.example.store")));
    }

    // Hooks: the native library finds the app hooked.
    @Test
    public void hookedAppIsDetected() throws Exception {
        ComponentRegistry r = start(app.config().build());
        app.settle(2000);
        assertFalse(bit(Settings2.SettingKeys.FLAG_BASED_STATE));

        ShadowNatives.hooked = true;
        assertEquals(1, broadcastsOf(() -> r.hookChecker.performCheck(app.context)));

        assertTrue(bit(Settings2.SettingKeys.FLAG_BASED_STATE));
    }

    // evaluate starts each run with empty details and warnings; a body that throws becomes
    // a warning named by the exception and a result with nothing detected.
    @Test
    public void evaluateTurnsAnExceptionIntoAWarningWithNothingDetected() throws Exception {
        ComponentRegistry r = start(app.config().build());
        app.settle(2000);
        assertEquals(1, broadcastsOf(() -> r.rootChecker.performCheck(app.context)));
        assertFalse(r.rootChecker.details.isEmpty());

        // A null manufacturer makes the body throw after the Build checks that detected before.
        ShadowBuild.setManufacturer(null); // the body throws in checkManufacturer
        assertEquals(0, broadcastsOf(() -> r.rootChecker.performCheck(app.context)));

        assertTrue(r.rootChecker.details.isEmpty());
        assertTrue(warned(r.rootChecker, NullPointerException.class));
        // The exception path also clears the DETECTED bit.
        assertFalse(bit(Settings2.SettingKeys.DETECTED));
    }

    // a check code of 0 (the emulator's outside prod) keeps the detection's state bit but
    // sends no threat broadcast (BroadcastReporter.onCodeMessage; reportCode skips it the same way).
    @Test
    public void codeZeroKeepsTheStateButSendsNoBroadcast() throws Exception {
        // With prod off, the emulator's check code is 0.
        ComponentRegistry r = start(app.config().prod(false).build());
        app.settle(2000);
        assertEquals(0, broadcastsOf(() -> r.rootChecker.performCheck(app.context)));
        assertTrue(bit(Settings2.SettingKeys.DETECTED));
    }
}
