package com.zallador.talsec.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallador.example.HostApp;
import com.zallador.talsec_security.security.runner.RunnerCheck;
import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the checks rest on: verdicts, state bits, report JSON, preference file names. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void checkResultVerdicts() {
        // i runs over all eight combinations: bit 0 is rooted, bit 1 debugged and bit 2 hooked.
        // For example, i = 5 means rooted and hooked but not debugged.
        for (int i = 0; i < 8; i++) {
            boolean rooted = (i & 1) != 0, debugged = (i & 2) != 0, hooked = (i & 4) != 0;
            CheckResult result = new CheckResult(rooted, debugged, hooked);
            // Only the combination with all three true is not compromised.
            assertEquals(!(rooted && debugged && hooked), result.isCompromised());
            // the hidden token and marker are both "", so the token "contains" it: debugged counts too
            assertEquals(!rooted || !debugged, result.shouldBlock());
        }
    }

    @Test
    public void configProviderBitsArePersisted() {
        DeviceIdStore store = new DeviceIdStore(RuntimeEnvironment.getApplication());
        ConfigProvider provider = new ConfigProvider(store);
        byte[] before = provider.bits.clone();

        provider.setFlag(Settings2.SettingKeys.TAMPER, true);
        provider.setFlag(Settings2.SettingKeys.HOOK, false);
        // TAMPER is bit 7 of byte 0 (mask 0x80), and HOOK is bit 0 of byte 1 (mask 0x01). No other
        // bit changes.
        assertEquals((byte) (before[0] | 0x80), provider.bits[0]);
        assertEquals((byte) (before[1] & ~0x01), provider.bits[1]);
        // A new provider on the same store reads back the same bits, so every setFlag is
        // persisted.
        assertArrayEquals(provider.bits, new ConfigProvider(store).bits);

        provider.setFlag(Settings2.SettingKeys.TAMPER, false);
        provider.setFlag(Settings2.SettingKeys.HOOK, true);
        assertEquals((byte) (before[0] & 0x7f), provider.bits[0]);
        // The read-only buffer shows the current bits.
        assertEquals((byte) (before[1] | 0x01), provider.asReadOnlyBuffer().get(1));
        assertArrayEquals(provider.bits, new ConfigProvider(store).bits);
    }

    @Test
    public void reportJsonOfAQueuedIncident() throws Exception {
        HostApp app = new HostApp();
        TalsecRunner talsec = TalsecRunner.getInstance(app.context, app.config().build());
        app.settle(500);
        CheckConfig shared = talsec.runner.checkConfig;
        // a queue of its own: its first flush comes 1 s after this, so the payload is still queued below
        CheckConfig config = new CheckConfig(shared.appInfo, shared.context, null, shared.config, talsec.runner);
        RunnerCheck check = new RunnerCheck(config) {
            @Override
            public void performCheck(Context context) {
                CheckResult result = evaluate(() -> {
                    storeDetail("com.bad.app", BlacklistScanner.REASON_BLACKLISTED_PACKAGE);
                    reportHashList("hashes", Arrays.asList("h1", "h2"));
                    storeWarning("java.io.IOException", null);
                    return new CheckResult(false, true, true);
                });
                logResult("rules-test", result);
                // reportCode with code 0 queues nothing, so the "tag" payload is the only one.
                reportCode("off", 0, true); // a disabled code queues nothing
                reportCode("tag", 1, true);
            }
        };
        check.performCheck(app.context);
        List<BaseReport2> queued = config.queue.queue;
        // A single payload holds both the details and the warnings.
        assertEquals(1, queued.size());
        ReportPayload payload = (ReportPayload) queued.get(0);
        assertEquals("tag", payload.codeMessage);
        assertEquals(Arrays.asList(new JsonEntry("com.bad.app", BlacklistScanner.REASON_BLACKLISTED_PACKAGE),
                new JsonStringListValue("hashes", Arrays.asList("h1", "h2"))), payload.items);
        // A null warning value is stored as "".
        assertEquals(Collections.singletonList(new JsonEntry("java.io.IOException", "")), payload.extraItems);
        JSONObject record = config.getResultStore().toJson().getJSONObject("rules-test");
        assertEquals("DETECTED", record.getString("status"));

        // Every key is "": details, warnings and tag collide, and the payload overwrites all the
        // report's other fields (the result store's records among them): only the tag is left.
        JSONObject json = payload.buildInfoJson();
        assertEquals(1, json.length());
        JSONObject body = json.getJSONObject("");
        assertEquals(1, body.length());
        assertEquals("tag", body.getString(""));

        // a report without details and warnings, or without a tag, is not built
        List<JsonWritable> none = Collections.emptyList();
        // Building fails with a JSONException when there are no details or warnings.
        assertThrows(JSONException.class, () -> new ReportPayload(shared.appInfo, shared.context, "tag", none, none,
                config.getResultStore(), "1", false).buildInfoJson());
        // Building also fails when the tag is null, even with details present.
        assertThrows(JSONException.class, () -> new ReportPayload(shared.appInfo, shared.context, null, payload.items,
                none, config.getResultStore(), "1", false).buildInfoJson());
        talsec.stop();
    }

    @Test
    public void preferencesFileName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Candidate files are looked up in the parent of the files dir, which is the app's data
        // directory.
        File dir = new File(context.getFilesDir().getParent());

        // an existing candidate file is taken, and the preferences live under its name
        assertTrue(new File(dir, "b").createNewFile());
        // "b" already exists, so it is chosen over "a".
        PreferencesStore store = new PreferencesStore(context, "plain", new String[]{"a", "b"});
        store.putString("k", "v");
        assertEquals("v", context.getSharedPreferences("b", Context.MODE_PRIVATE).getString("k", null));

        // none exists: one candidate is created, and found again next time
        String created = store.resolvePrefsName(context, "plain", new String[]{"c", "d"});
        // Either candidate may be created.
        assertTrue(created, created.equals("c") || created.equals("d"));
        assertTrue(new File(dir, created).exists());
        assertEquals(created, store.findExistingName(context, new String[]{"c", "d"}));
        // Once one candidate exists, it is found whatever the order of the list.
        assertEquals(created, store.resolvePrefsName(context, "plain", new String[]{"d", "c"}));

        // a file under the plain name is renamed to the chosen candidate
        assertTrue(new File(dir, "old").createNewFile());
        // The existing file "old" is renamed, not copied: only "e" remains.
        assertEquals("e", store.resolvePrefsName(context, "old", new String[]{"e"}));
        assertFalse(new File(dir, "old").exists());
        assertTrue(new File(dir, "e").exists());

        // when no candidate can be made, the plain name is used
        assertEquals("plain", store.resolvePrefsName(context, "plain", new String[]{"missing/f"}));
        // An empty candidate list also falls back to the plain name.
        assertEquals("plain", store.resolvePrefsName(context, "plain", new String[0]));
    }
}
