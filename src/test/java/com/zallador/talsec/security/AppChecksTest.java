/*
 * Exercises seven background checks from the registry TalsecRunner builds. Each test starts the
 * library as a host app, changes one piece of Robolectric shadow state (ANDROID_ID, keyguard, a
 * secure setting, a native flag, the network transport) and calls the check's performCheck
 * directly. Outcomes are read three ways: the threat broadcasts the call adds, one bit of the
 * runner's event buffer, and the status last written to the result store. Later tests pin the
 * rules beneath: none of these checks is blocking, which key failures count as tamper, and how
 * seccomp modes map to probe states. tearDown stops the runner and clears the cached fingerprint.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.security.keystore.KeyProperties;

import com.zallador.example.HostApp;
import com.zallador.talsec_security.security.ShadowNatives;
import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;

/** The checks from device binding to VPN, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppChecksTest {

    /**
     * Replaced during deviceBinding's second run, so helpers such as threats then read the new
     * app's lists.
     */
    private HostApp app;
    /**
     * Set only by start; it stays null in tests that never start the library, which is why
     * tearDown checks it.
     */
    private TalsecRunner talsec;

    @Before
    public void setUp() {
        app = new HostApp();
    }

    @After
    public void tearDown() throws Exception {
        if (talsec != null) {
            talsec.stop();
        }
        // Runs after every test, so each test begins with no cached DeviceFingerprint instance.
        resetDeviceFingerprint();
    }

    /** Starts the library as the host app does and waits for its background checks. */
    private ComponentRegistry start() throws Exception {
        app.listen();
        talsec = TalsecRunner.getInstance(app.context, app.config().build());
        // Gives the runner's background thread time to finish its start-up run;
        // runnerRunsTheseChecksInTheBackgroundAtStart relies on that run being over when start
        // returns.
        app.settle(1500);
        return TalsecRunner.instance.runner.checkRegistry;
    }

    /** Threat broadcasts the call sends. */
    private int threats(Runnable call) {
        int before = app.threats.size();
        call.run();
        // Idling the main looper lets queued deliveries reach app.threats before counting. For
        // example, 2 threats before and 3 after idling gives 1.
        shadowOf(Looper.getMainLooper()).idle();
        return app.threats.size() - before;
    }

    private boolean bit(Settings2.SettingKeys key) {
        // The shift binds tighter than &, so this reads bit key.bit of byte key.index. With index
        // 1 and bit 0, a byte of 0x01 gives true and 0xFE gives false.
        return (talsec.getEventBuffer().get(key.index) >> key.bit & 1) == 1;
    }

    /** The last outcome logged (every check's label is the hidden, here empty, string). */
    private CheckRecord.Status lastOutcome() {
        // If no check has logged since the results were cleared, get returns null and reading
        // status throws NullPointerException.
        return talsec.runner.checkConfig.getResultStore().results.get("").status;
    }

    /** DeviceFingerprint keeps its ANDROID_ID for the sandbox; a new process would read it again. */
    private static void resetDeviceFingerprint() throws Exception {
        java.lang.reflect.Field field = DeviceFingerprint.class.getDeclaredField("instance");
        // The field is private static, so setAccessible is needed, and set takes null as its
        // target object.
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A certificate that carries only its public key. */
    private static Certificate certificateOf(PublicKey key) {
        // getEncoded is empty and both verify methods accept any key, so the public key it returns
        // is the only real data it carries.
        return new Certificate("X.509") {
            @Override public byte[] getEncoded() { return new byte[0]; }
            @Override public void verify(PublicKey k) { }
            @Override public void verify(PublicKey k, String provider) { }
            @Override public String toString() { return "X.509"; }
            @Override public PublicKey getPublicKey() { return key; }
        };
    }

    private void keyguardSecure(boolean secure) {
        // Sets what KeyguardManager.isDeviceSecure reports for this context.
        shadowOf(app.context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(secure);
    }

    private void vpn(boolean on) {
        ConnectivityManager cm = app.context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The capabilities carry exactly one transport and replace those of the active network, so
        // vpn(false) removes the VPN instead of adding Wi-Fi beside it.
        shadowOf(caps).addTransportType(on ? NetworkCapabilities.TRANSPORT_VPN : NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }


    @Test
    public void deviceBinding_changedAndroidIdBetweenRunsIsDetected() throws Exception {
        // Resetting before start makes this run read ANDROID_ID afresh; none has been put yet, so
        // the check gives zero threats and no details.
        resetDeviceFingerprint(); // run 1: a device without ANDROID_ID binds nothing
        KeyStoreVerifier first = start().keyStoreVerifier;
        assertEquals(0, threats(() -> first.performCheck(app.context)));
        assertTrue(first.details.isEmpty());
        talsec.stop();

        // The second run starts with a new HostApp and a reset fingerprint, as a new process
        // would, so it reads this value.
        Settings.Secure.putString(app.context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        resetDeviceFingerprint(); // run 2, a new process on a device whose identity changed
        app = new HostApp();
        KeyStoreVerifier second = start().keyStoreVerifier;
        assertEquals(1, threats(() -> second.performCheck(app.context)));
        assertEquals(1, second.details.size());
        assertTrue(((JsonEntry) second.details.get(0)).value.endsWith("device-b"));
        assertEquals(CheckRecord.Status.DETECTED, lastOutcome());

        // a private key that no longer belongs to the stored public key fails the round trip
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        KeyPair stored = rsa.generateKeyPair();
        KeyPair replaced = rsa.generateKeyPair();
        // The entry pairs the replaced private key with its own public key, while verifyRoundTrip
        // gets the stored pair's public key. Two independently generated RSA pairs don't match, so
        // the round trip returns false.
        KeyStore.PrivateKeyEntry entry = new KeyStore.PrivateKeyEntry(replaced.getPrivate(),
                new Certificate[]{certificateOf(replaced.getPublic())});
        assertFalse(second.verifyRoundTrip(stored.getPublic(), entry, "data"));
    }

    @Test
    public void obfuscation_runsAndLogsItsOutcome() throws Exception {
        ReflectiveCheckRunner check = start().reflectiveCheckRunner;
        // Clearing first means the status read below can only come from this call, not from the
        // start-up run.
        talsec.runner.checkConfig.getResultStore().results.clear();
        assertEquals(0, threats(() -> check.performCheck(app.context)));
        // the entry class name is hidden (empty): it is never found, so the app counts as obfuscated
        assertEquals(CheckRecord.Status.NOT_DETECTED, lastOutcome());
        assertTrue(check.details.isEmpty());
    }

    @Test
    public void deviceLock_unsecuredKeyguardIsReported() throws Exception {
        LifecycleChecker check = start().lifecycleChecker;
        // An unsecured keyguard gives one threat and a cleared HOOK bit; a secured one gives none
        // and sets the bit, so here the bit records that a lock is present.
        keyguardSecure(false);
        assertEquals(1, threats(() -> check.performCheck(app.context)));
        assertFalse(bit(Settings2.SettingKeys.HOOK));

        keyguardSecure(true);
        assertEquals(0, threats(() -> check.performCheck(app.context)));
        assertTrue(bit(Settings2.SettingKeys.HOOK));
    }

    @Test
    public void processState_followsTheSeccompModeOfThisProcess() throws Exception {
        String mode = "";
        // Reads the status file of the JVM running the test; the text after the 8-character
        // "Seccomp:" prefix is the mode, and mode stays empty if no such line exists.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("Seccomp:")) {
                    mode = line.substring(8).trim();
                }
            }
        }
        // Modes 1 and 2 expect no threat and the RUNNABLE_CHECK bit set; any other mode, including
        // empty, expects one threat and the bit clear.
        boolean supervised = mode.equals("1") || mode.equals("2");
        StateCheck check = start().stateCheck;
        assertEquals(supervised ? 0 : 1, threats(() -> check.performCheck(app.context)));
        assertEquals(supervised, bit(Settings2.SettingKeys.RUNNABLE_CHECK));
    }

    @Test
    public void secureSetting_switchedOnIsDetected() throws Exception {
        SecureSettingCheck check = start().secureSettingCheck;
        // the setting's name is hidden: here it is the empty name
        Settings.Secure.putInt(app.context.getContentResolver(), "", 1);
        assertEquals(1, threats(() -> check.performCheck(app.context)));
        assertEquals(1, check.details.size());
        assertEquals(CheckRecord.Status.DETECTED, lastOutcome());

        Settings.Secure.putInt(app.context.getContentResolver(), "", 0);
        assertEquals(0, threats(() -> check.performCheck(app.context)));
        assertTrue(check.details.isEmpty());
        assertEquals(CheckRecord.Status.NOT_DETECTED, lastOutcome());
    }

    @Test
    public void memory_unsafeNativeMemoryIsDetected() throws Exception {
        MemoryChecker check = start().memoryChecker;
        // Flipping ShadowNatives.nativeSafe alone changes the outcome: false gives one threat and
        // DETECTED, true gives none and NOT_DETECTED.
        ShadowNatives.nativeSafe = false;
        assertEquals(1, threats(() -> check.performCheck(app.context)));
        assertEquals(CheckRecord.Status.DETECTED, lastOutcome());

        ShadowNatives.nativeSafe = true;
        assertEquals(0, threats(() -> check.performCheck(app.context)));
        assertEquals(CheckRecord.Status.NOT_DETECTED, lastOutcome());
    }

    @Test
    public void vpn_activeVpnNetworkIsDetected() throws Exception {
        VpnCheck check = start().vpnCheck;
        vpn(true);
        assertEquals(1, threats(() -> check.performCheck(app.context)));
        assertEquals(1, check.details.size());
        assertEquals(CheckRecord.Status.DETECTED, lastOutcome());

        vpn(false);
        assertEquals(0, threats(() -> check.performCheck(app.context)));
        assertTrue(check.details.isEmpty());
    }

    // ---- the rules they rest on ----

    /** Non-blocking checks are not run on the caller's thread but by the runner's background thread. */
    @Test
    public void runnerRunsTheseChecksInTheBackgroundAtStart() throws Exception {
        // All three conditions are set before start, so only the runner's own start-up run could
        // have seen them; the details sizes and the cleared HOOK bit after start show that run
        // happened with no direct performCheck call.
        vpn(true);
        Settings.Secure.putInt(app.context.getContentResolver(), "", 1);
        keyguardSecure(false);
        ComponentRegistry checks = start();
        for (Checker check : new Checker[]{checks.keyStoreVerifier, checks.reflectiveCheckRunner, checks.lifecycleChecker,
                checks.stateCheck, checks.secureSettingCheck, checks.memoryChecker, checks.vpnCheck}) {
            // The simple class name is the failure message, so a failure names the check that
            // turned out blocking.
            assertFalse(check.getClass().getSimpleName(), check.isBlocking());
        }
        assertEquals(1, checks.vpnCheck.details.size());
        assertEquals(1, checks.secureSettingCheck.details.size());
        assertFalse(bit(Settings2.SettingKeys.HOOK));
    }

    /** A key provider as SecurityCheckTask hands it to LifecycleChecker. */
    private static final class FakeKey implements KeyProvider {
        /**
         * When null, getKey returns null; otherwise getKey throws KeyStoreFailureException with
         * this code.
         */
        final Integer failure;
        /**
         * Starts true; initialize clears it and reset sets it again.
         */
        boolean valid = true;
        /**
         * Counts reset calls, so tests can see whether the checker recreated the key.
         */
        int resets;

        FakeKey(Integer failure) {
            this.failure = failure;
        }

        public void initialize() {
            valid = false;
        }

        public void reset() {
            resets++;
            valid = true;
        }

        public boolean isAvailable() {
            return true;
        }

        public Key getKey() throws KeyStoreFailureException {
            if (failure != null) {
                throw new KeyStoreFailureException(failure, "");
            }
            return null;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /** Device lock and keys: an invalidated key is tamper and is recreated; other failures are not. */
    @Test
    public void keyChecks_invalidatedKeyIsTamperOtherFailuresAreNot() throws Exception {
        LifecycleChecker check = start().lifecycleChecker;
        keyguardSecure(true);
        // Captured after the keyguard is made secure, so the HOOK comparison below reflects only
        // what runCheck does.
        boolean hook = bit(Settings2.SettingKeys.HOOK);

        FakeKey invalidated = new FakeKey(KeyStoreFailureException.CODE_INVALID_KEY);
        assertEquals(1, threats(() -> check.runCheck(invalidated)));
        assertTrue(bit(Settings2.SettingKeys.TAMPER));
        assertEquals(1, invalidated.resets);
        assertEquals(hook, bit(Settings2.SettingKeys.HOOK)); // only its own bit moves

        // CODE_KEYSTORE gives no threat, clears TAMPER again and leaves the key unreset; of the
        // two codes tried, only CODE_INVALID_KEY counts as tamper.
        FakeKey broken = new FakeKey(KeyStoreFailureException.CODE_KEYSTORE);
        assertEquals(0, threats(() -> check.runCheck(broken)));
        assertFalse(bit(Settings2.SettingKeys.TAMPER));
        assertEquals(0, broken.resets);

        keyguardSecure(false); // no lock: the key is not looked at
        FakeKey untouched = new FakeKey(KeyStoreFailureException.CODE_INVALID_KEY);
        assertEquals(0, threats(() -> check.runCheck(untouched)));
        assertFalse(bit(Settings2.SettingKeys.TAMPER));
        assertEquals(0, untouched.resets);

        // every new secret key entry gets its own random key material
        KeyStore keyStore = new KeyStore(null, new Provider("", "1", "") { }, "") { };
        SecretKeyEntryManager keys = new SecretKeyEntryManager(new SecretKeyEntryManager.SecretKeyParams(
                "alias", 32, "AES", KeyProperties.PURPOSE_ENCRYPT, "GCM", "NoPadding"), keyStore);
        byte[] key = ((KeyStore.SecretKeyEntry) keys.createEntry(new Date())).getSecretKey().getEncoded();
        // Comparing against 32 zero bytes rules out unfilled key material; the next line requires
        // two entries from the same params to differ.
        assertFalse(Arrays.equals(new byte[32], key));
        assertFalse(Arrays.equals(key, ((KeyStore.SecretKeyEntry) keys.createEntry(new Date())).getSecretKey().getEncoded()));
    }

    /** Process state: filter or strict seccomp passes; disabled, unknown or unreadable fails. */
    @Test
    public void seccompModesMapToProbeStates() {
        String[] modes = {"2", "1", "0", "3", ""};
        ProcessInfoReader.ProbeState[] states = {ProcessInfoReader.ProbeState.PASSED,
                ProcessInfoReader.ProbeState.PASSED_OTHER, ProcessInfoReader.ProbeState.FAILED,
                ProcessInfoReader.ProbeState.FAILED_OTHER, ProcessInfoReader.ProbeState.UNREADABLE};
        for (int i = 0; i < modes.length; i++) {
            // Copied into a local because the anonymous subclass can only capture effectively
            // final variables, and i changes on each pass.
            String mode = modes[i];
            // Overriding read makes readState parse a fixed string, so "2" must give PASSED, "3"
            // FAILED_OTHER and "" UNREADABLE.
            ProcessInfoReader reader = new ProcessInfoReader(app.context) {
                @Override
                public String read() {
                    return mode;
                }
            };
            // The mode is the assertion message, so a failure names the input that mapped wrongly.
            assertEquals(mode, states[i], reader.readState());
        }
    }
}
