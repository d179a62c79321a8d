/*
 * Scans the installed packages against the lists of MalwareBlacklist and collects each flagged app
 * with a reason. scan first lets the updater refresh the lists, wiping AppCacheStore's clean-app
 * cache when they changed. It then skips packages cached as clean, runs findReason on the others
 * and caches those found clean. Flagged apps are never cached, so they are checked again on every
 * scan.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zallador.talsec_security.security.api.SuspiciousAppInfo;
import com.zallador.talsec_security.security.runner.ResultReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scans the installed apps against the malware lists and reports the suspicious ones.
 * Apps found clean are cached until they are updated.
 */
public class BlacklistScanner extends ListReactionBase {

    public static final String REASON_BLACKLISTED_PACKAGE = "blacklistedPackage";
    public static final String REASON_BLACKLISTED_SIGNATURE = "blacklistedSignature";
    public static final String REASON_SUSPICIOUS_PERMISSIONS = "suspiciousPermissions";
    public static final String REASON_UNTRUSTED_INSTALLER = "untrustedInstaller";

    public final ResultReporter reporter;
    public final MalwareBlacklist blacklist;
    public final BlacklistUpdater updater;

    public BlacklistScanner(CheckConfig config,
                            ResultReporter reporter,
                            MalwareBlacklist blacklist,
                            BlacklistUpdater updater) {
        super(config, reporter);
        this.reporter = reporter;
        this.blacklist = blacklist;
        this.updater = updater;
    }

    @Override
    public void performCheck(Context context) {
        scan(context);
    }

    @Override
    public boolean shouldRun() {
        // The scan is skipped when the malware code taken from the reporter's events is switched
        // off.
        return isEventEnabled(reporter.getEvents().getCodeMalware());
    }

    public void scan(Context context) {
        // Declared outside the lambda so applyResult can read it after evaluate; if the body
        // throws part way, it still holds the apps found before the throw.
        ArrayList<SuspiciousAppInfo> suspiciousApps = new ArrayList<>();
        CheckResult result = evaluate(() -> {
            if (updater != null) {
                updater.update();
                if (updater.isUpdated()) {
                    // new lists: apps cached as clean must be scanned again
                    AppCacheStore.INSTANCE.clearPackageCache();
                    AppCacheStore.INSTANCE.clearPackageTimes();
                    // Reset so the same lists are not treated as new again, which would wipe the
                    // cache on every later scan.
                    updater.reset();
                }
            }
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNING_CERTIFICATES);
            for (PackageInfo info : packages) {
                // A cached package is skipped only when isPackageUpToDate also accepts its current
                // lastUpdateTime, so an update can bring it back into the scan.
                if (AppCacheStore.INSTANCE.isPackageCached(info.packageName)
                        && AppCacheStore.INSTANCE.isPackageUpToDate(info.packageName, info.lastUpdateTime)) {
                    continue;
                }
                String reason = findReason(pm, info);
                if (reason != null) {
                    suspiciousApps.add(new SuspiciousAppInfo(info.packageName, reason));
                    storeDetail(info.packageName, reason);
                } else {
                    AppCacheStore.INSTANCE.putPackage(info.packageName);
                    AppCacheStore.INSTANCE.putPackageTime(info.packageName, info.lastUpdateTime);
                }
            }
            // The first argument is true only when no app was flagged, the same form HookChecker
            // and MemoryChecker use for a clean outcome.
            return new CheckResult(suspiciousApps.isEmpty(), true, true);
        });
        applyResult(result, suspiciousApps);
    }

    /**
     * Why the app is suspicious, or null when it is not.
     */
    public final String findReason(PackageManager pm, PackageInfo info) throws Exception {
        // Rules run in a fixed order and the first match wins: an app listed both by name and by
        // signature hash is reported as blacklistedPackage. A null list skips its rule.
        List<String> packageNames = blacklist.getBlacklistedPackages();
        if (packageNames != null && packageNames.contains(info.packageName)) {
            return REASON_BLACKLISTED_PACKAGE;
        }

        List<String> signatures = blacklist.getBlacklistedSignatures();
        // The hash is computed only when there are signatures to compare, in the same SHA-256
        // Base64 form as the app's own signing hash.
        if (signatures != null && !signatures.isEmpty()) {
            String hash = AppInfoSource.signingHash(info);
            if (hash != null && signatures.contains(hash)) {
                return REASON_BLACKLISTED_SIGNATURE;
            }
        }

        List<List<String>> permissionCombos = blacklist.getPermissionCombos();
        if (permissionCombos != null && info.requestedPermissions != null) {
            List<String> requested = Arrays.asList(info.requestedPermissions);
            for (List<String> combo : permissionCombos) {
                // Every permission of a combo must be requested. Empty combos are skipped because
                // containsAll of an empty list is always true and would flag every app.
                if (!combo.isEmpty() && requested.containsAll(combo)) {
                    return REASON_SUSPICIOUS_PERMISSIONS;
                }
            }
        }

        List<String> installers = blacklist.getTrustedInstallers();
        // System apps are exempt from the installer rule. For other apps, an installer missing
        // from the list is flagged, and a null installer is flagged unless the list itself holds
        // null.
        boolean isSystemApp = info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        if (installers != null && !installers.isEmpty() && !isSystemApp
                && !installers.contains(pm.getInstallerPackageName(info.packageName))) {
            return REASON_UNTRUSTED_INSTALLER;
        }
        return null;
    }
}
