/*
 * Runs a command with Runtime.exec and returns the first token of its standard output, trimmed, or
 * null when there is no output. executeCommandSafe wraps executeCommand and turns any exception
 * into null. getSystemPropertyInt reads a string through a static method found by reflection and
 * parses it as an integer.
 */
package com.zallador.talsec.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellUtils {
    public static String readStream(InputStream inputStream) {
        try (Scanner scanner = new Scanner(inputStream)) {
            // next returns the first token up to the decoded delimiter; an empty stream throws
            // NoSuchElementException, which becomes null.
            return scanner.useDelimiter(StringDecoder.decode("")).next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public static String executeCommandSafe(String command) {
        try {
            return executeCommand(command);
        } catch (Exception e) {
            return null;
        }
    }

    public static String executeCommand(String command) throws IOException {
        InputStream inputStream = openProcessStream(command);

        if (inputStream != null) {
            return readStream(inputStream);
        } else {
            return null;
        }
    }

    /**
     * Reads a value through a reflectively looked-up static method and parses it as an integer,
     * returning {@code 0} on failure.
     */
    public static Integer getSystemPropertyInt(String key) {
        try {
            // invoke gets null as its target because the method is static; a null value, a missing
            // class or a parse error all give 0, so "42" gives 42 and "abc" gives 0.
            String value = (String) Class.forName(StringDecoder.decode(""))
                    .getMethod(StringDecoder.decode(StringDecoder.encode("")), String.class).invoke(null, key);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            // falls back to 0
        }
        return 0;
    }

    public static InputStream openProcessStream(String command) throws IOException {
        // Only standard output is handed back; error output and the exit code are not read.
        Process process = Runtime.getRuntime().exec(command);
        if (process != null) {
            return process.getInputStream();
        }
        return null;
    }
}
