/*
 * Forwards check results to listeners in the same process as local broadcast intents.
 * onCodeMessage uses the result code to decide whether a message is sent. reportSuspicious wraps
 * an action string and a list of suspicious-app entries in one intent. The remaining interface
 * methods return the code set and sink given at construction. Every intent goes through one
 * LocalBroadcastManager, so only receivers registered with that manager see it.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.SuspiciousAppInfo;

import java.util.ArrayList;

public class BroadcastReporter implements ResultReporter {

    public final LocalBroadcastManager broadcastManager;
    public final RunnerConfig.CodeSet eventSource;
    public final RunnerContext.ReportSink sink;
    public static final String ACTION_NAME =
            StringDecoder.decode("");
    public static final String EXTRA_NAME =
            StringDecoder.decode(StringDecoder.unmask(""));

    public BroadcastReporter(Context context, RunnerConfig.CodeSet codes, RunnerContext.ReportSink sink) {
        // getInstance returns the process-wide manager for the application, so every reporter
        // built from any context shares it.
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.eventSource = codes;
        this.sink = sink;
    }

    @Override
    public RunnerContext.ReportSink getSink() {
        return sink;
    }

    @Override
    public void onCodeMessage(Integer code, String msg) {
        if (code == null) {
            sendBroadcast(msg);
            return;
        }
        // Unboxing is safe here only because null was handled above.
        int id = code;
        if (id == 0) {
          return;
        }
        if (id == 1) {
            sendBroadcast(msg);
            return;
        }
        // Other codes are not broadcast; the decoded values are unused
        StringDecoder.decode("");
        StringDecoder.decode(StringDecoder.unmask(""));
    }

    @Override
    public void onCode(Integer code) { }

    /**
     * The message travels as a single string extra under one fixed key.
     */
    public final void sendBroadcast(String msg) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(StringDecoder.unmask("")), msg);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The action string and the parcelable list ride in the same intent under two separate extra
     * keys, so a receiver gets both together.
     */
    public final void sendSuspiciousApps(String action, ArrayList<SuspiciousAppInfo> appInfos) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(StringDecoder.unmask("")), action);
        intent.putParcelableArrayListExtra(StringDecoder.decode(StringDecoder.unmask("")), appInfos);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void reportSuspicious(String action, ArrayList<SuspiciousAppInfo> appInfos) {
        sendSuspiciousApps(action, appInfos);
    }

    @Override
    public RunnerConfig.CodeSet getEvents() {
        return eventSource;
    }

}
