/*
 * Evaluates the app's installation source in two ways and packs both outcomes into one
 * CheckResult. checkConfiguredPaths tests the value from appInfo.getInstaller against two fixed
 * prefixes and every entry of getAlternativeStores, and stores the value as a detail when none
 * match. checkInstallationSource asks PackageUtils for a package matching that same list and
 * stores it when one is found. performCheck runs performChecks, which calls both inside evaluate
 * and passes the result to reportResult.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Checks a stored value against expected prefixes and looks up a matching package.
 */
public class DebugChecker extends RuntimeCheckBase {

    public static final String KEY_PATH_A = StringDecoder.decodeString("");
    public static final String KEY_PATH_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final ScanResult appInfo;

    public DebugChecker(
            CheckConfig config,
            ConfigProvider sharedPrefs,
            ResultReporter checkRunner,
            ScanResult appInfo
    ) {
        super(config, sharedPrefs, checkRunner);
        this.appInfo = appInfo;
    }

    /**
     * Perform the checks.
     *
     * @param context Application context
     */
    @Override
    public void performCheck(Context context) {

        // Run all checks
        performChecks(context);
    }

    /**
     * Check the configured value against the expected prefixes.
     */
    public final boolean checkConfiguredPaths() {
        String packageInstaller = appInfo.getInstaller();
        return checkSuspiciousPath(packageInstaller);

    }

    /**
     * Returns false and records the package when a matching package is found.
     */
    public final boolean checkInstallationSource(Context context) {
        // A non-null match makes the second result flag false, which makes isCompromised true for
        // the combined result.
        String installer = PackageUtils.findMatchingPackage(context, appInfo.getAlternativeStores());
        if (installer != null) {
            storeDetail(StringDecoder.decodeString(""), installer);
            return false;
        }
        return true;
    }

    /**
     * Check if the value starts with one of the expected prefixes; records it otherwise.
     */
    public final boolean checkSuspiciousPath(String path) {
        if (path == null) {
            // A null value is replaced by a decoded default before matching, so startsWith is
            // never called on null.
            path = StringDecoder.decodeString("");
        }

        boolean matchesFirstPrefix = startsWithPath(path, StringDecoder.decodeString(""));
        boolean matchesSecondPrefix = startsWithPath(path, StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        boolean isUnsafePath = false;

        String[] unsafePaths = appInfo.getAlternativeStores();
        for (String unsafePath : unsafePaths) {
            // The |= operator checks every entry without short-circuiting; an empty array leaves
            // this false.
            isUnsafePath |= startsWithPath(path, unsafePath);
        }

        // true means the value matched an expected prefix; the detail is stored only for values
        // that match nothing.
        boolean isPathUnsafe = matchesFirstPrefix || matchesSecondPrefix || isUnsafePath;
        if (!isPathUnsafe) {
            storeDetail(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), path);
        }

        return isPathUnsafe;
    }

    public final boolean startsWithPath(String path, String prefix) {
        return path.startsWith(prefix);
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    public void performChecks(final Context context) {

        super.reportResult(this.evaluate(() -> {
            boolean configuredPathReported = checkConfiguredPaths();
            // setActive receives the path outcome before the package lookup runs.
            setActive(configuredPathReported);
            boolean installationSourceReported = checkInstallationSource(context);

            // Example: an installer that matches a prefix and no matching package give (true,
            // true, true), so isCompromised is false. A non-matching installer gives rooted false,
            // so shouldBlock is true as well.
            return new CheckResult(
                    configuredPathReported,
                    installationSourceReported,
                    true
            );
        }));
    }
}
