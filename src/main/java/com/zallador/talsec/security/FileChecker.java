package com.zallador.talsec.security;

import android.content.Context;
import android.os.Debug;

import com.zallador.talsec_security.security.runner.ResultReporter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Checks for debugging indicators.
 *
 * Checks:
 * 1. Is debugger connected (Debug.isDebuggerConnected())
 * 2. Is application debuggable (FLAG_DEBUGGABLE)
 * 3. A status value read from a file is positive
 */
public class FileChecker extends AbstractDetector {

    public FileChecker(CheckConfig config, ConfigProvider sharedPrefs, ResultReporter checkRunner) {
        super(config, sharedPrefs, checkRunner);
    }

    /**
     * Perform debugging checks.
     *
     * @param context Application context
     */
    @Override
    public void performCheck(Context context) {

        // Run all debugging checks
        performChecks(context);
    }

    /**
     * Check if debugger is connected.
     */
    public final boolean isDebuggerConnected() {
        if (Debug.isDebuggerConnected()) {
            reportDetection(StringDecoder.decodeString(""));
            return true;
        }
        return false;
    }

    /**
     * Check if application has debuggable flag set.
     */
    public final boolean isDebuggable(Context context) {
        final int FLAG_DEBUGGABLE = 0x00000002;
        if ((context.getApplicationInfo().flags & FLAG_DEBUGGABLE) != 0) {
            reportDetection(StringDecoder.decodeString(""));
            return true;
        }
        return false;
    }

    /**
     * Always reports no detection.
     */
    public final boolean isEmulator() {
        return false;
    }

    /**
     * Reads a file line by line and reports when the first line starting with the
     * decoded prefix holds a positive number.
     */
    public final boolean hasPositiveStatusValue() {
        String prefix = StringDecoder.decodeString("");
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("")))),
                    1000
            )) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > prefix.length()) {
                    if (line.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                        int value = Integer.decode(line.substring(prefix.length() + 1).trim());
                        if (value > 0) {
                            reportDetection(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                            return true;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Unreadable file or value counts as no detection
        }
        return false;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    public void performChecks(final Context context) {


        super.runDetection(this.evaluate(() -> {
            boolean debuggerConnected = isDebuggerConnected();
            boolean debuggerDetected = isDebuggable(context)
                    | debuggerConnected
                    | isEmulator();

            boolean statusValueDetected = hasPositiveStatusValue();

            return new CheckResult(
                    !debuggerDetected,
                    !statusValueDetected,
                    true
            );
        }));
    }
}
