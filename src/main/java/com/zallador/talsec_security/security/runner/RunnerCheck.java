/*
 * Shared base of the checks. evaluate runs a check body under the instance lock after clearing the
 * previous run's details and warnings, turns any exception into a warning and stamps the result
 * with the current time. The store and report helpers append JSON-writable incidents to those two
 * lists, and logResult writes the outcome to the result store. reportCode sends or queues copies
 * of the lists under a tag when its code is enabled.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.CertificateChainEntry;
import com.zallador.talsec.security.CertificateJsonField;
import com.zallador.talsec.security.CheckConfig;
import com.zallador.talsec.security.CheckRecord;
import com.zallador.talsec.security.CheckResult;
import com.zallador.talsec.security.Checker;
import com.zallador.talsec.security.IncidentJsonWriter;
import com.zallador.talsec.security.JsonEntry;
import com.zallador.talsec.security.JsonField;
import com.zallador.talsec.security.JsonStringListValue;
import com.zallador.talsec.security.JsonWritable;
import com.zallador.talsec.security.TalsecLog;

import org.json.JSONObject;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of every check: runs its body, keeps the incidents of that run and hands them on as a
 * report when a detection's code is enabled.
 */
public abstract class RunnerCheck implements Checker {

    public final CheckConfig config;
    public final List<JsonWritable> details = new ArrayList<>();
    public final List<JsonWritable> warnings = new ArrayList<>();

    public RunnerCheck(CheckConfig config) {
        this.config = config;
    }

    public final synchronized CheckResult evaluate(Callable<CheckResult> body) {
        details.clear();
        warnings.clear();
        CheckResult result;
        try {
            result = body.call();
        } catch (Exception e) {
            TalsecLog.logException(e);
            // A failing body is recorded as a warning keyed by the exception's class name, and the
            // run still ends with a result built with the same arguments a clean outcome uses.
            storeWarning(e.getClass().getName(), e.getMessage());
            result = new CheckResult(true, true, true);
        }
        // The stamp is taken after the body, so the time marks the end of the run; logResult later
        // stores this value.
        result.setTimestamp(System.currentTimeMillis());
        return result;
    }

    public final void logResult(String key, CheckResult result) {
        // Maps the result to DETECTED or NOT_DETECTED under the given key in the store.
        config.getResultStore().update(key,
                result.isCompromised() ? CheckRecord.Status.DETECTED : CheckRecord.Status.NOT_DETECTED,
                result.getTimestamp());
    }

    public final void storeDetail(String key, String value) {
        details.add(new JsonEntry(key, value));
    }

    public final void storeWarning(String key, String value) {
        warnings.add(new JsonEntry(key, value));
    }

    public final void storeFinding(String key, JSONObject value) {
        details.add(new JsonField(key, value));
    }

    public final void reportCertificate(String key, X509Certificate certificate) {
        details.add(new CertificateJsonField(key, certificate));
    }

    public final void reportCertificateList(String key, List<X509Certificate> certificates) {
        details.add(new CertificateChainEntry(key, certificates));
    }

    public final void reportHashList(String key, List<String> values) {
        details.add(new JsonStringListValue(key, values));
    }

    public final void reportCodes(int[] codes) {
        details.add(new IncidentJsonWriter(codes));
    }

    public final void reportCode(String tag, Integer code, boolean queued) {
        if (!isEventEnabled(code)) {
            return;
        }
        // Copies are taken so the next evaluate, which clears the live lists, cannot empty a
        // report already handed on.
        List<JsonWritable> detailCopy = new ArrayList<>(details);
        List<JsonWritable> warningCopy = new ArrayList<>(warnings);
        // isEnabled is false here, so with queued true the base class always queues; only a
        // subclass returning true sends at once.
        if (queued && !isEnabled()) {
            config.queueReport(tag, detailCopy, warningCopy);
        } else {
            config.sendReport(tag, detailCopy, warningCopy);
        }
    }

    public final void updateFlagUsage(RunnerContext.ReportSink sink, int flag) {
        sink.reportCode(flag);
    }

    public final boolean isEventEnabled(Integer code) {
        // Null counts as enabled and only 0 disables: null and 5 give true, 0 gives false.
        return code == null || code != 0;
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean shouldRun() {
        return true;
    }
}
