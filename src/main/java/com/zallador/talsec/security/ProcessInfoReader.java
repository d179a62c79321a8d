package com.zallador.talsec.security;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the seccomp mode of the app's running process from its status file.
 */
public class ProcessInfoReader {

    public static final String SECCOMP_FIELD = "Seccomp:";

    public enum ProbeState {
        PASSED,
        PASSED_OTHER,
        FAILED,
        FAILED_OTHER,
        UNREADABLE
    }

    public final String statusPath;

    public ProcessInfoReader(Context context) {
        // /proc/self always names the calling process, so no pid is needed.
        this.statusPath = "/proc/self/status";
    }

    /**
     * @return the seccomp mode of the process (0 disabled, 1 strict, 2 filter), empty when it cannot be read
     */
    public String read() {
        try (BufferedReader reader = new BufferedReader(new FileReader(statusPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(SECCOMP_FIELD)) {
                    // For example, "Seccomp:\t2" yields "2".
                    return line.substring(SECCOMP_FIELD.length()).trim();
                }
            }
        } catch (IOException e) {
            TalsecLog.logException(e);
        }
        // Also empty when no line starts with the field.
        return "";
    }

    /**
     * A filter or strict mode passes, a disabled or unknown mode fails.
     */
    public ProbeState readState() {
        // read never returns null, so this string switch cannot throw.
        switch (read()) {
            case "2":
                return ProbeState.PASSED;
            case "1":
                return ProbeState.PASSED_OTHER;
            case "0":
                return ProbeState.FAILED;
            case "":
                return ProbeState.UNREADABLE;
            default:
                return ProbeState.FAILED_OTHER;
        }
    }
}
