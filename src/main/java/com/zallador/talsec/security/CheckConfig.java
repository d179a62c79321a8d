package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import com.zallador.talsec_security.security.runner.RunnerConfig;
import com.zallador.talsec_security.security.runner.RunnerContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Configuration object that gathers services needed to run security checks and emit reports.
 */
public final class CheckConfig {
    public final AppInfoSource appInfo;
    public final boolean keyPresent;
    public final ReportQueue queue;
    public final RunnerConfig config;
    public final RunnerContext context;

    /**
     * Constructs a new CheckConfig instance.
     *
     * @param appInfo application info source holding basic app data
     * @param context runtime context supplied to the reports
     * @param key optional key passed along with each report
     * @param config security run configuration
     * @param hashing utility applied to the report digest
     */
    public CheckConfig(
            AppInfoSource appInfo,
            RunnerContext context,
            String key,
            RunnerConfig config,
            StringDecoder2 hashing) {
        this.appInfo = appInfo;
        this.keyPresent = key != null;
        this.context = context;
        this.config = config;
        this.queue = new ReportQueue(config, key, hashing);
    }

    /**
     * Emits a report immediately through the queue processor.
     *
     * @param codeMessage label for the event
     * @param details the check's details
     * @param warnings the check's warnings
     */
    public void sendReport(String codeMessage, List<JsonWritable> details, List<JsonWritable> warnings) {
        dispatch(
                new ReportPayload(
                        appInfo,
                        context,
                        codeMessage,
                        details,
                        warnings,
                        appInfo.getStateHolder(),
                        config.getVersion(),
                        keyPresent));
    }

    /**
     * Enqueues a report so it is delivered by the next periodic flush.
     *
     * @param codeMessage label for the event
     * @param details the check's details
     * @param warnings the check's warnings
     */
    public void queueReport(String codeMessage, List<JsonWritable> details, List<JsonWritable> warnings) {
        enqueue(
                new ReportPayload(
                        appInfo,
                        context,
                        codeMessage,
                        details,
                        warnings,
                        appInfo.getStateHolder(),
                        config.getVersion(),
                        keyPresent));
    }

    /** Reports accessibility information. */
    public void reportAccessibility(Context context) {
        Set<String> enabledServices =
                isAccessibilityEnabled()
                        ? AccessibilityCheck.getEnabledAccessibilityPackages(context)
                        : null;

        AccessibilityCheck report =
                new AccessibilityCheck(
                        appInfo,
                        this.context,
                        appInfo.getStateHolder(),
                        enabledServices,
                        config.getVersion(),
                        keyPresent);
        enqueue(report);
    }

    /**
     * Determines whether accessibility capture is enabled for this run.
     *
     * @return true when the flag is present
     */
    public boolean isAccessibilityEnabled() {
        return config.getFlags().isTestBuild();
    }

    public final void enqueue(BaseReport2 report) {
        ReportQueue.enqueue(queue, report);
    }

    /**
     * Provides access to the store used for caching check results.
     *
     * @return shared check result store
     */
    public CheckResultStore getResultStore() {
        return appInfo.getStateHolder();
    }

    public final void dispatch(BaseReport2 report) {
        ReportQueue.dispatch(queue, report);
    }

    /**
     * Holds reports and delivers them through the native bridge; queued ones are flushed every
     * five seconds.
     */
    public static class ReportQueue {
        static {
            System.loadLibrary(StringDecoder.decodeString(""));
        }

        public final LinkedList<BaseReport2> queue = new LinkedList<>();
        public final String key;
        public final StringDecoder2 decoder;
        public final RunnerConfig config;

        public ReportQueue(RunnerConfig input, String key, StringDecoder2 p) {
            this.key = key;
            this.decoder = p;
            this.config = input;
            ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
            schedule.scheduleAtFixedRate(this::flushAll, 1, 5, TimeUnit.SECONDS);
        }

        public static void dispatch(ReportQueue q, BaseReport2 payload) {
            q.process(payload);
        }

        public static void send(
                String endpoint,
                String payload,
                String sha,
                String signature,
                String identifier,
                String checkValue) {
            NativeBridge.request(endpoint, payload, sha, signature, identifier, checkValue);
        }

        public static void enqueue(ReportQueue q, BaseReport2 payload) {
            q.add(payload);
        }

        public final synchronized BaseReport2 poll() {
            return queue.isEmpty() ? null : queue.remove(0);
        }

        public final void flushAll() {
            while (!queue.isEmpty()) {
                BaseReport2 next = poll();
                if (next != null) process(next);
            }
        }

        public final synchronized void add(BaseReport2 e) {
            queue.add(e);
        }

        public final void process(BaseReport2 payload) {
            try {
                final RunnerConfig.FlagSource trigger = config.getFlags();
                final String output = payload.buildInfoJson().toString();
                boolean baseDiag =
                        StringDecoder.decodeString("")
                                .equals(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

                if (baseDiag) {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                    return;
                }
                if (!trigger.isAllowed()) return;

                String sign =
                        trigger.isHookingAllowed()
                                ? StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
                                        + digestString(output)
                                : null;
                send(output, trigger.getBuildType(), trigger.getSignature(), sign, key, payload.getFormattedMessage());
            } catch (JSONException ignored) {
            }
        }

        public final String digestString(String input) {
            String digest = digest(input.getBytes(StandardCharsets.UTF_8));
            if (digest == null) {
                return null;
            }
            return decoder.decode(digest);
        }

        public final String digest(byte[] buf) {
            if (buf == null) {
                return null;
            }
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeString(""));
                return Base64.encodeToString(md.digest(buf), Base64.NO_WRAP);
            } catch (Exception ignored) {
                StringDecoder.decodeString("");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                return null;
            }
        }
    }
}
