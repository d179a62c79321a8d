/*
 * Gathers device state signals from the platform: a global settings flag, Play services
 * availability, whether one package is present, the security patch level, three shell reads, the
 * first line of a file, two reflective boolean calls and the keyguard state. Most results are
 * computed once in the constructor and cached in final fields that plain getters return. The
 * process list, biometric status and keyguard text are queried again on each call. The constructor
 * assignments, not the field names, show which read each getter returns.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfoCollector {
    public static final String TAG = StringDecoder.decode("");

    public final boolean isEmulatorProp;
    public final boolean hasPlayServices;
    public final boolean hasSuperUserApp;
    public final String securityPatch;
    public final ProcessInfoReader processReader;
    public final String buildTags;
    public final String processList;
    public final String buildFingerprint;
    public final String kernelVersion;
    public final String debuggerProp;
    public final String adbProp;
    public final KeyguardChecker biometricStatus;
    public final BiometricManager biometricManager;

    public DeviceInfoCollector(Context context) {
        // Because && binds tighter than ||, this reads as (API 28+ and first permission granted)
        // or second permission granted, so the second grant alone is enough on any API level. With
        // neither grant, biometricManager stays null and getBiometricStatus returns null.
        boolean hasBiometricPermission =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && context.checkSelfPermission(StringDecoder.decode(""))
                        == PackageManager.PERMISSION_GRANTED
                        || context.checkSelfPermission(StringDecoder.decode(""))
                        == PackageManager.PERMISSION_GRANTED;

        if (hasBiometricPermission) {
            biometricManager = BiometricManager.from(context);
        } else {
            biometricManager = null;
        }

        biometricStatus = KeyguardChecker.create(context);

        processReader = new ProcessInfoReader(context);

        // Each read runs once here. buildTags holds the getBuildFingerprint read, processList
        // holds the getSecurityPatch read and buildFingerprint holds the getDebuggerProp read.
        // debuggerProp and adbProp take the two reflective results in that order, and getAdbStatus
        // and getDebuggerStatus return them.
        isEmulatorProp = isDeveloperMode(context);
        hasPlayServices = hasPlayServicesAvailable(context);
        hasSuperUserApp = hasPackageInstalled(context);
        securityPatch = getSecurityPatchProp();
        buildTags = getBuildFingerprint();
        processList = getSecurityPatch();
        buildFingerprint = getDebuggerProp();
        kernelVersion = readKernelLine();
        debuggerProp = invokeBooleanMethod(StringDecoder.decode(""));
        adbProp = invokeBooleanMethod(StringDecoder.decode(""));
    }

    public String getSdkStatus() {
        return String.valueOf(isEmulatorProp);
    }

    /**
     * Asks about weak biometrics on each call. Both hardware errors share one string, and any
     * unlisted code falls to the default string. A missing manager or a SecurityException gives
     * null, which DeviceInfoJsonBuilder takes as "omit this key".
     */
    public String getBiometricStatus() {
        if (biometricManager == null) return null;

        try {
            int statusAuth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);

            switch (statusAuth) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringDecoder.decode("");

                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    return StringDecoder.decode("");

                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringDecoder.decode("");

                default:
                    return StringDecoder.decode("");
            }
        } catch (SecurityException se) {
            return null;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves found
     * false; a null context also gives false.
     */
    public final boolean hasPackageInstalled(Context context) {
        boolean found = false;
        if (context == null) return false;

        try {
            if (context.getPackageManager()
                    .getPackageInfo(StringDecoder.decode(""),
                            PackageManager.GET_META_DATA) != null) {
                found = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return found;
    }

    /**
     * Settings.Global.getInt returns the default 0 when the setting is absent, so only a stored
     * value of exactly 1 counts as true.
     */
    public final boolean isDeveloperMode(Context context) {
        return getSettingsGlobalInt(context) == 1;
    }

    public String getBuildTags() {
        return buildTags;
    }

    public final String getBuildFingerprint() {
        return readSystemProperty(StringDecoder.decode(""));
    }

    public boolean isPlayServicesAvailable() {
        return hasPlayServices;
    }

    public boolean isSuperUser() {
        return hasSuperUserApp;
    }

    public String getProcessList() {
        return processReader.read().toString();
    }

    /**
     * When KeyguardChecker.create returned null, a separate fallback string is used instead of the
     * secure/insecure pair.
     */
    public String getBiometricStatusText() {
        if (biometricStatus == null) {
            return StringDecoder.decode("");
        }

        return StringDecoder.decode(biometricStatus.isSecure()
                ? ""
                : "");
    }

    public String getBuildFingerprintInfo() {
        return buildFingerprint;
    }

    /**
     * Runs the given command through ShellUtils.executeCommand. A null or empty output and any
     * thrown exception each yield a decoded fallback, so callers get a string rather than an
     * exception.
     */
    public final String readSystemProperty(String command) {
        try {
            String result = ShellUtils.executeCommand(command);
            if (result == null || result.isEmpty())
                return StringDecoder.decode("");

            return result;
        } catch (Exception e) {
            return StringDecoder.decode("");
        }
    }

    public final boolean hasPlayServicesAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        return api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Calls a public static no-argument method of the decoded class and renders its Boolean as
     * "true" or "false". A missing class or method, a null or non-Boolean result, and an Error
     * such as a linkage failure all end in a decoded fallback instead of propagating.
     */
    public final String invokeBooleanMethod(String methodName) {
        try {
            Class<?> class_ = Class.forName(StringDecoder.decode(""));
            Method method = class_.getMethod(methodName);
            Object result = method.invoke(null);

            return String.valueOf(((Boolean) result).booleanValue());
        } catch (Exception e) {
            return StringDecoder.decode("");
        } catch (Error e) {
            return StringDecoder.decode("");
        }
    }

    public final String readKernelLine() {
        File file = new File(StringDecoder.decode(""));

        try {
            return readKernelContent(file);
        } catch (IOException e) {
            return StringDecoder.decode(StringDecoder.unpack(""));
        }
    }

    /**
     * Only the first line is examined, and an empty file gives its own result. The two substring
     * tests run in order, so a line matching both takes the first branch.
     */
    private String readKernelContent(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();

            if (line == null)
                return StringDecoder.decode(StringDecoder.unpack(""));

            if (line.contains(StringDecoder.decode(StringDecoder.unpack(""))))
                return StringDecoder.decode(StringDecoder.unpack(""));

            if (line.contains(StringDecoder.decode(StringDecoder.unpack(""))))
                return StringDecoder.decode(StringDecoder.unpack(""));

            return StringDecoder.decode(StringDecoder.unpack(""));
        }
    }

    public final String getSecurityPatch() {
        return readSystemProperty(StringDecoder.decode(""));
    }

    public final String getSecurityPatchProp() {
            return Build.VERSION.SECURITY_PATCH;
    }

    public String getSecurityMessage() {
        return securityPatch;
    }

    public String getAdbStatus() {
        return debuggerProp;
    }

    public String getDebuggerStatus() {
        return adbProp;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getFingerprintStatus() {
        return processList;
    }

    public final String getDebuggerProp() {
        return readSystemProperty(StringDecoder.decode(""));
    }

    public final int getSettingsGlobalInt(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
    }

}
