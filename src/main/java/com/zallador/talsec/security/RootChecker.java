/*
 * Compares build properties, telephony values, directories, files, shell command output, a secure
 * setting and system features against decoded reference strings, and records each match as a
 * detail or warning through storeDetail and storeWarning. buildResult sorts the checks into three
 * groups (device values, telephony and system values) and builds a CheckResult from the three
 * negated outcomes. performCheck runs buildResult through evaluate and hands the result to
 * applyResult. The device and system groups join their checks with the non-short-circuit |, so
 * every check in a group runs and records its finding even after an earlier one has matched.
 * Telephony uses ||, so it stops at the first match.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Performs a series of device checks and records the outcome in the result reporter.
 */
public class RootChecker extends SecurityCheckBase {

    /**
     * Creates a new checker with the supplied configuration, settings and reporter.
     *
     * @param config shared check configuration
     * @param configProvider store of the detection state bits
     * @param reporter callback used to dispatch results
     */
    public RootChecker(CheckConfig config, ConfigProvider configProvider, com.zallador.talsec_security.security.runner.ResultReporter reporter) {
        // The three collaborators go unchanged to SecurityCheckBase, and this class declares no
        // fields of its own, so every recorded detail and warning goes through the inherited store
        // methods.
        super(config, configProvider, reporter);
    }

    public final boolean checkTelephony(Context context) {
        // Null means no manager is available, either because the SDK is Q or later or because the
        // permission was denied.
        TelephonyManager telephonyManager = getTelephonyManager(context);

        if (telephonyManager != null) {
            // Short-circuit || stops at the first matching value, so later telephony values are
            // neither read nor recorded once one check has matched.
            return checkLine1Number(telephonyManager)
                    || checkSubscriberId(telephonyManager)
                    || checkSimSerial(telephonyManager)
                    || checkVoiceMail(telephonyManager);
        } else {
            return false;
        }
    }

    // Only available below Android Q and when the permission is granted
    public final TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        // From Android Q on, the manager is never fetched, so on those devices checkTelephony
        // always returns false and the telephony flag in the result stays clean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // If the permission check does not return PERMISSION_GRANTED, the method skips
            // getSystemService and returns null.
            if (context.checkSelfPermission(
                            StringDecoder.decodeString(""))
                    == PackageManager.PERMISSION_GRANTED) {
                telephonyManager =
                        (TelephonyManager)
                                context.getSystemService(
                                        StringDecoder.xorDecode(
                                                StringDecoder.hexToBytes("")));
            }
        }
        return telephonyManager;
    }

    public final boolean checkDeviceProfiles() {
        DeviceProfileChecker profileChecker = new DeviceProfileChecker();
        // Profile matching happens inside DeviceProfileChecker; this method only reacts to the
        // list it returns.
        List<DeviceProfileChecker.DeviceProfile> matchingProfiles =
                profileChecker.getMatchingProfiles();

        if (!matchingProfiles.isEmpty()) {
            // Only the first matching profile is recorded. Its brand goes in as a detail and its
            // JSON as a finding. Further matches add nothing to the report but the method still
            // returns true.
            storeDetail(
                    StringDecoder.decodeString(""),
                    matchingProfiles.get(0).getAssumedEmulatorBrand());
            storeFinding(
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes("")),
                    matchingProfiles.get(0).toJson());
            return true;
        }
        return false;
    }

    public final boolean checkDirectories() {
        for (String extraString : ObfuscatedStringTable.extraStrings) {
            // The loop returns on the first path that exists as a directory. The detail stored is
            // a fixed decoded pair, not the path that matched.
            File file = new File(extraString);
            try {
                if (file.exists() && file.isDirectory()) {
                    storeDetail(
                            StringDecoder.decodeString(""),
                            StringDecoder.decodeString(""));
                    return true;
                }
            } catch (SecurityException ex) {
                // user or the app don't have permissions to list files
            }
        }
        return false;
    }

    public final boolean checkLine1Number(TelephonyManager tm) {
        // containsText treats a null number as no match. The getter is called again when storing,
        // so the stored value is the one read by that second call.
        if (containsText(
                tm.getLine1Number(),
                StringDecoder.decodeString(""))) {
            storeDetail(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    tm.getLine1Number());
            return true;
        }
        return false;
    }

    public final boolean checkSimSerial(TelephonyManager tm) {
        // This follows the same pattern as checkLine1Number: a substring match on the SIM serial,
        // with the second read of the serial stored as the detail.
        if (containsText(
                tm.getSimSerialNumber(),
                StringDecoder.decodeString(""))) {
            storeDetail(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    tm.getSimSerialNumber());
            return true;
        }
        return false;
    }

    public final boolean checkSubscriberId(TelephonyManager tm) {
        // This follows the same pattern, applied to the subscriber id.
        if (containsText(
                tm.getSubscriberId(),
                StringDecoder.decodeString(""))) {
            storeDetail(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    tm.getSubscriberId());
            return true;
        }
        return false;
    }

    public final boolean checkVoiceMail(TelephonyManager tm) {
        // This follows the same pattern, applied to the voicemail number.
        if (containsText(
                tm.getVoiceMailNumber(),
                StringDecoder.decodeString(""))) {
            storeDetail(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    tm.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    public final boolean checkCommandOutput(String failureTextPartial, String[] values, String failureTextFull) {
        // The first argument is appended to a decoded command prefix and run through ShellUtils.
        // The third argument becomes the warning key, and values holds the candidate outputs.
        String output =
                ShellUtils.executeCommandSafe(
                        StringDecoder.decodeString("")
                                + failureTextPartial);

        // A null output means nothing usable came back from the command, which counts as no match.
        if (output == null) {
            return false;
        }
        for (String val : values) {
            // The whole command output must equal a candidate, ignoring case. A substring is not
            // enough. For example, with candidates {"x","y"} and output "Y", the method stores a
            // warning with value "y" and returns true.
            if (output.equalsIgnoreCase(val)) {
                storeWarning(failureTextFull, val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkStringGroups() {
        boolean detected = false;
        // Each group's command runs even after a detection because of |=, so every matching group
        // leaves its own detail.
        for (NamedStringArray group : ObfuscatedStringTable.stringGroups) {
            String output = ShellUtils.executeCommandSafe(
                    StringDecoder.decodeString("") + group.getEntryName());
            if (output == null) {
                continue;
            }
            // A group without a value array counts any non-empty output as a hit. A group with one
            // needs an exact value match.
            detected |=
                    group.getValueArray() == null
                            ? reportGroupPresence(group, output)
                            : checkGroupValues(group, output);
        }
        return detected;
    }

    public final boolean reportGroupPresence(NamedStringArray group, String output) {
        // An empty output means the command produced nothing, so the group does not count as
        // detected.
        if (!output.isEmpty()) {
            storeDetail(StringDecoder.decodeString(""), group.getEntryName());
            return true;
        }
        return false;
    }

    public final boolean checkGroupValues(NamedStringArray group, String output) {
        if (group.getValueArray() == null) {
            return false;
        }
        boolean detected = false;
        // There is no break here, so if the same value appears twice in the array, two identical
        // details are stored. For example, with values {"a","b"} and output "b", one detail is
        // stored and the method returns true.
        for (String val : group.getValueArray()) {
            // Unlike checkCommandOutput, this comparison is case-sensitive.
            if (output.equals(val)) {
                storeDetail(
                        StringDecoder.decodeString(""),
                        group.getEntryName()
                                + StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
                                + output);
                detected = true;
            }
        }
        return detected;
    }

    public final boolean checkSecureSettings(Context context) {
        String output =
                Settings.Secure.getString(
                        context.getContentResolver(),
                        StringDecoder.decodeString(""));
        // getString returns null when the setting is absent, which counts as no match.
        if (output == null) {
            return false;
        }

        for (String val : ObfuscatedStringTable.secureSettingValues) {
            // The match ignores case and covers the whole setting value. Only the first matching
            // candidate is stored.
            if (output.equalsIgnoreCase(val)) {
                storeWarning(
                        StringDecoder.xorDecode(
                                StringDecoder.hexToBytes("")),
                        val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFeatureA(Context context) {
        // The logic is inverted: having the feature is the normal case and returns false, while a
        // missing feature stores a warning and returns true.
        if (context.getPackageManager()
                .hasSystemFeature(
                        StringDecoder.decodeString(""))) {
            return false;
        }
        storeWarning(
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(
                        StringDecoder.hexToBytes("")));
        return true;
    }

    public final boolean checkFeatureB(Context context) {
        // This uses the same inverted logic as checkFeatureA, applied to a different decoded
        // feature name.
        if (context.getPackageManager()
                .hasSystemFeature(
                        StringDecoder.decodeString(""))) {
            return false;
        }
        storeWarning(
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(
                        StringDecoder.hexToBytes("")));
        return true;
    }

    public final boolean checkPropertyA() {
        // This is a one-candidate wrapper around checkCommandOutput. The command argument,
        // expected output and warning key are all decoded at call time.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                new String[] {
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes(""))
                },
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkPropertyB() {
        // This is the same single-candidate wrapper with its own decoded triple.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                new String[] {
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes(""))
                },
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkPropertyC() {
        // This is the same single-candidate wrapper with its own decoded triple.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                new String[] {
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes(""))
                },
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkPropertyD() {
        // This is the same single-candidate wrapper with its own decoded triple.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                new String[] {
                    StringDecoder.xorDecode(
                            StringDecoder.hexToBytes(""))
                },
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkGroupC() {
        // This works like the property checks, but the candidate outputs come from a shared table
        // instead of a single decoded value.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                ObfuscatedStringTable.firstOutputValues,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkGroupD() {
        // This uses the second output table, with its own command argument and warning key.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                ObfuscatedStringTable.secondOutputValues,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkGroupE() {
        // This uses the third output table, with its own command argument and warning key.
        return checkCommandOutput(
                StringDecoder.decodeString(""),
                ObfuscatedStringTable.thirdOutputValues,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkFileTextB() {
        // The arguments are a file path, a warning key and the text to look for, in scanFile's
        // parameter order.
        return scanFile(
                StringDecoder.decodeString(""),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkFileTextA() {
        // This is the same scanFile pattern with its own decoded path, key and needle.
        return scanFile(
                StringDecoder.decodeString(""),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkFileTextC() {
        // This is the same scanFile pattern with its own decoded path, key and needle.
        return scanFile(
                StringDecoder.decodeString(""),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkFileTextD() {
        // This is the same scanFile pattern with its own decoded path, key and needle.
        return scanFile(
                StringDecoder.decodeString(""),
                StringDecoder.xorDecode(
                        StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }

    public final boolean checkEmptyFile() {
        String fileName =
                StringDecoder.decodeString("");
        boolean isEmpty = false;
        try (BufferedReader buffer = new BufferedReader(new FileReader(fileName))) {
            // Only a file that opens and has no first line counts as empty. A missing or
            // unreadable file throws, so it returns false rather than true.
            if (buffer.readLine() == null) {
                storeWarning(
                        StringDecoder.xorDecode(
                                StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                isEmpty = true;
            }
        } catch (Exception e) {
            // Exceptions here are considered as file not found or not readable,
            // so do nothing here and simply return 'false'
        }
        return isEmpty;
    }

    public final boolean checkBootloader() {
        boolean compromised = false;
        // BOOTLOADER is lowercased before the substring test and the decoded needle is not, so a
        // needle that contains upper-case letters can never match.
        if (Build.BOOTLOADER != null && Build.BOOTLOADER.toLowerCase().contains(StringDecoder.decodeString(""))) {
            compromised = true;
            storeWarning(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return compromised;
    }

    public final boolean checkHardware() {
        for (String val : ObfuscatedStringTable.hardwareNames) {
            // This is a case-sensitive substring test. The first table entry found is stored and
            // ends the loop.
            if (Build.HARDWARE.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkRadioVersion() {
        boolean compromised = false;
        // This compares the whole radio version, ignoring case. The null guard and the comparison
        // each call getRadioVersion separately.
        if (Build.getRadioVersion() != null && Build.getRadioVersion().equalsIgnoreCase(StringDecoder.decodeString(""))) {
            compromised = true;
            storeWarning(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return compromised;
    }

    public final boolean checkProduct() {
        for (String val : ObfuscatedStringTable.products) {
            // A null PRODUCT skips every entry. A match is stored as a warning, not a detail,
            // unlike the other table-driven build checks.
            if ((Build.PRODUCT != null && Build.PRODUCT.contains(val))) {
                storeWarning(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkSerial() {
        boolean compromised = false;
        // SERIAL is lowercased before the comparison, as BOOTLOADER is in checkBootloader.
        if (Build.SERIAL != null && Build.SERIAL.toLowerCase().contains(StringDecoder.decodeString(""))) {
            compromised = true;
            storeWarning(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return compromised;
    }

    public final boolean checkBrand() {
        for (String val : ObfuscatedStringTable.brands) {
            // This is a case-sensitive substring match against the brand table, and it stops at
            // the first hit.
            if (Build.BRAND.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkManufacturer() {
        for (String val : ObfuscatedStringTable.manufacturers) {
            // This applies the same first-hit substring match to the manufacturer table.
            if (Build.MANUFACTURER.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkModel() {
        for (String val : ObfuscatedStringTable.models) {
            // This applies the same first-hit substring match to the model table.
            if (Build.MODEL.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDevice() {
        for (String val : ObfuscatedStringTable.devices) {
            // This applies the same first-hit substring match to the device table.
            if (Build.DEVICE.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String val : ObfuscatedStringTable.fingerprints) {
            // This applies the same first-hit substring match to the fingerprint table.
            if (Build.FINGERPRINT.contains(val)) {
                storeDetail(StringDecoder.decodeString(""), val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBoard() {
        boolean compromised = false;
        // BOARD is lowercased before the comparison, the same pattern as checkBootloader and
        // checkSerial.
        if (Build.BOARD != null && Build.BOARD.toLowerCase().contains(StringDecoder.decodeString(""))) {
            compromised = true;
            storeWarning(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return compromised;
    }

    public final boolean containsText(String text, String contains) {
        boolean output = false;
        // A null text yields false instead of throwing, which lets callers pass telephony getters
        // that may return null.
        if (text != null) {
            output = text.contains(contains);
        }
        return output;
    }

    public final boolean scanFile(String filePath, String warning, String value) {
        boolean success = false;
        // The try-with-resources block closes the reader on every path, including when a match
        // breaks out of the loop.
        try (BufferedReader buffer = new BufferedReader(new FileReader(filePath))) {
            String line;

            while ((line = buffer.readLine()) != null) {
                // Each line is lowercased and the needle is not, so the needle must be lower-case
                // to match. The warning stores the needle, not the line, and scanning stops at the
                // first matching line.
                if (line.toLowerCase().contains(value)) {
                    storeWarning(warning, value);
                    success = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions here are considered as file not found or not readable,
            // so do nothing here and simply return 'false'
        }
        return success;
    }

    /**
     * Executes the device checks and stores the outcome via the configured result reporter.
     *
     * @param context application context used for checks that rely on Android APIs
     */
    public void performCheck(Context context) {
        // The lambda defers buildResult until evaluate invokes it. The resulting CheckResult then
        // goes to the base class's applyResult.
        super.applyResult(evaluate(() -> buildResult(context)));
    }

    /**
     * This is a plain alias that lets callers use either name.
     */
    public void runCheck(Context context) {
        performCheck(context);
    }

    private CheckResult buildResult(Context context) {
        // The non-short-circuit | makes each device check run and store its own findings, even
        // when an earlier one already matched.
        boolean deviceValuesMatch =
                checkProduct()
                        | checkManufacturer()
                        | checkBrand()
                        | checkDevice()
                        | checkModel()
                        | checkHardware()
                        | checkFingerprint()
                        | checkDirectories()
                        | checkDeviceProfiles();

        // Telephony stays separate because it fills the second flag of the result, and it is
        // always false from Android Q on.
        boolean telephonyMatch = checkTelephony(context);

        boolean systemValuesMatch = checkStringGroups();

        // The second batch of system checks runs only when StringComparator.matches returns true
        // for this pair. Otherwise only checkStringGroups feeds the system flag.
        if (StringComparator.matches("", StringDecoder.decodeString(""))) {
            systemValuesMatch |=
                    checkBoard()
                            | checkBootloader()
                            | checkSerial()
                            | checkRadioVersion()
                            | checkGroupE()
                            | checkPropertyA()
                            | checkPropertyB()
                            | checkPropertyD()
                            | checkGroupC()
                            | checkPropertyC()
                            | checkGroupD()
                            | checkEmptyFile()
                            | checkFileTextD()
                            | checkFileTextA()
                            | checkFileTextC()
                            | checkFileTextB()
                            | checkSecureSettings(context)
                            | checkFeatureA(context)
                            | checkFeatureB(context);
        }
        // Each flag is negated, so true means that group found nothing. For example, if only
        // checkBrand hits, the result is CheckResult(false, true, true).
        return new CheckResult(!deviceValuesMatch, !telephonyMatch, !systemValuesMatch);
    }
}
