/*
 * Runs a battery of device-integrity probes and reports the outcome through CheckBase.
 * performCheck runs runAllChecks inside evaluate, keeps the outcome in lastResult and reports it.
 * runAllChecks folds file, property, shell, process, usage-stats, package and native-bridge probes
 * into three booleans that form the CheckResult. Each probe that hits records what it found
 * through storeDetail or storeWarning before returning true. runCheck is a lighter pass built only
 * on checkInstalledPackages, and PreferenceStore remembers a flagged package so that a later pass
 * re-examines it first.
 */
package com.zallador.talsec.security;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.zallador.talsec_security.security.runner.ResultReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreatDetector extends CheckBase {
    /**
     * Event code read from runner at construction. runAllChecks adds one extra package probe only
     * when it is 2 or 3, and a null value leaves that probe out.
     */
    public final Integer mode;
    /**
     * Copied from config.isAccessibilityEnabled. The scanners below use it to choose between
     * recording the matched name and recording fixed text.
     */
    public final boolean debugFlag;
    /**
     * May be null. Every use is guarded, and without a store, flagged packages are neither cached
     * nor revisited.
     */
    public final PreferenceStore store;
    /**
     * Set by performCheck; runCheck reads it to decide whether to skip.
     */
    public CheckResult lastResult;

    public ThreatDetector(CheckConfig config, ConfigProvider reporter, ResultReporter runner, PreferenceStore store) {
        super(config, reporter, runner);
        mode = runner.getEvents().getCodeRootManagement();
        debugFlag = config.isAccessibilityEnabled();
        this.store = store;
    }

    /**
     * Re-examines the cached package first, and if it still passes isSuspiciousPackage the full
     * scan is skipped. Otherwise the cache is cleared so a stale name is not tested again, and
     * checkRootApps scans and caches its own first hit.
     */
    public final boolean checkInstalledPackages(PackageManager pm) {
        String pkg;
        if (store != null && ((pkg = store.load()) != null)) {
            if (isSuspiciousPackage(pm, pkg)) {
                return true;
            }
            store.clear();
        }
        return checkRootApps(pm);
    }

    /**
     * Returns without reporting once lastResult holds a timestamp. A package hit lands in the
     * second CheckResult slot, the same slot runAllChecks fills from its developer group, while
     * the other two slots are fixed at true.
     */
    public void runCheck(Context ctx) {
        if (lastResult != null) {
            if (lastResult.getTimestamp() != null) {
                return;
            }
        }
        super.reportResult(evaluate(() -> {
            boolean warn = checkInstalledPackages(ctx.getPackageManager());
            return new CheckResult(true, !warn, true);
        }));
    }

    /**
     * Stops at the first path in TextConstants.pathsC that exists and records that path; later
     * paths are not probed.
     */
    public final boolean checkRootFiles() {
        String[] paths = TextConstants.pathsC;
        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                storeDetail(StringDecoder.decode(""), path);
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-null stream from ShellUtils.openProcessStream counts as presence. An exception
     * yields false rather than propagating.
     */
    public final boolean hasPackage(String pkg) {
        boolean result = false;
        try {
            Object in = ShellUtils.openProcessStream(pkg);
            if (in != null) {
                result = true;
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        return result;
    }

    /**
     * Uses short-circuit OR, so evaluation stops at the first property that matches, and only that
     * one is recorded by checkProperty.
     */
    public final boolean checkBuildProps() {
        return checkProperty(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.preprocess("")))
                || checkProperty(StringDecoder.decode(StringDecoder.preprocess("")), StringDecoder.decode(StringDecoder.preprocess("")))
                || checkProperty(StringDecoder.decode(StringDecoder.preprocess("")), StringDecoder.decode(StringDecoder.preprocess("")))
                || checkProperty(StringDecoder.decode(StringDecoder.preprocess("")), StringDecoder.decode(StringDecoder.preprocess("")));
    }

    /**
     * Flags the integer property only when it equals 1. It records a warning rather than a detail,
     * with the property name and value joined in the message text.
     */
    public final boolean checkDebugPort() {
        String prop = StringDecoder.decode("");
        Integer val = ShellUtils.getSystemPropertyInt(prop);
        if (val.equals(1)) {
            storeWarning(StringDecoder.decode(StringDecoder.preprocess("")), prop + StringDecoder.decode(StringDecoder.preprocess("")) + val);
            return true;
        }
        return false;
    }

    /**
     * Any entries returned by the native bridge are passed to reportCodes. checkDebugPort runs on
     * every call, so the result is true when the array is non-empty or the property equals 1.
     */
    public final boolean checkHooks() {
        int[] nativeIntArray = NativeBridge2.getNativeIntArray();
        boolean found = false;
        if (nativeIntArray.length > 0) {
            found = true;
            reportCodes(nativeIntArray);
        }
        return !checkDebugPort() ? found : true;
    }

    public final boolean checkBusybox() {
        boolean found = new File(StringDecoder.decode("")).exists();
        if (!found) {
            storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), StringDecoder.decode(StringDecoder.preprocess("")));
        }
        return !found;
    }

    /**
     * Uses the same integer-property test as checkDebugPort, but records a detail with fixed text
     * instead of a warning.
     */
    public final boolean checkSuBinary() {
        if (ShellUtils.getSystemPropertyInt(StringDecoder.decode("")).equals(1)) {
            storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), StringDecoder.decode(StringDecoder.preprocess("")));
            return true;
        }
        return false;
    }

    /**
     * Splits an environment variable into directories and looks for a fixed file name in each. It
     * records the first directory where that file exists.
     */
    public final boolean checkSuInPath() {
        String[] paths = System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(StringDecoder.preprocess("")));
        for (String path : paths) {
            if (new File(path, StringDecoder.decode(StringDecoder.preprocess(""))).exists()) {
                storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), path);
                return true;
            }
        }
        return false;
    }

    /**
     * A null Build.TAGS counts as no match. On a match, the whole tag string is recorded.
     */
    public final boolean checkTestKeys() {
        String tags = Build.TAGS;
        boolean found = tags != null && tags.contains(StringDecoder.decode(""));
        if (found) {
            storeDetail(StringDecoder.decode(""), tags);
        }
        return found;
    }

    /**
     * The result rests entirely on a native flag, and fixed text is recorded when that flag is
     * set; checkDevKeys follows the same pattern.
     */
    public final boolean checkRootManagement() {
        if (NativeBridge2.isNativeFlagA()) {
            storeDetail(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.preprocess("")));
            return true;
        }
        return false;
    }

    public final boolean checkDevKeys() {
        if (NativeBridge2.isNativeFlagB()) {
            storeDetail(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.preprocess("")));
            return true;
        }
        return false;
    }

    /**
     * Uses non-short-circuit |, so every probe in a group runs and records its detail even after
     * an earlier hit. Root findings are folded into threat, so the first CheckResult argument
     * turns false when any root or threat probe hits. The developer and debugger groups feed the
     * second and third arguments. Every includeWarnings argument passed here is false.
     */
    private CheckResult runAllChecks(Context ctx, PackageManager pm) {
        boolean root = checkTestKeys() |
                checkInstalledApps(ctx) |
                checkProperty(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.preprocess(""))) |
                checkRootFiles() |
                checkSystemPaths() |
                checkSuInPath();

        // mode is an Integer, and the null test guards the unboxing done by the comparisons.
        if (mode != null && (mode == 2 || mode == 3)) {
            root |= checkPackageName(StringDecoder.decode(StringDecoder.preprocess("")));
        }

        root |= checkBusybox() |
                checkWritablePaths();

        boolean threat = root |
                checkRunningApps(ctx, false) |
                checkSuBinaryPaths(false) |
                checkPackages(ctx, false);

        threat |= checkUsageStats(ctx, false) |
                checkDevKeys();

        // Gated by StringComparator.matches; when the gate rejects, checkInstalledPackages does
        // not run and adds nothing to threat.
        if (StringComparator.matches("", StringDecoder.decode(StringDecoder.preprocess("")))) {
            threat |= checkInstalledPackages(pm);
        }

        boolean developer = checkRootManagement() |
                checkBinaryPresence(StringDecoder.decode(StringDecoder.preprocess(""))) |
                checkBuildProps();

        boolean debugger = false;
        // When this gate and the one below both reject, debugger stays false and the third
        // CheckResult argument is true.
        if (StringComparator.matches("", StringDecoder.decode(StringDecoder.preprocess("")))) {
            debugger = checkFileInPaths(StringDecoder.decode(StringDecoder.preprocess(""))) |
                    checkPackageName(StringDecoder.decode(StringDecoder.preprocess("")));
            debugger |= checkBinaryPresence(StringDecoder.decode(StringDecoder.preprocess("")));
            debugger |= checkSuBinary();
        }

        if (StringComparator.matches("", StringDecoder.decode(StringDecoder.preprocess("")))) {
            debugger |= checkHooks();
        }
        // Each flag is negated, so a slot is true exactly when its group found nothing.
        return new CheckResult(!threat, !developer, !debugger);
    }

    /**
     * The PackageManager is fetched once, outside the lambda, and shared with the probes that need
     * it.
     */
    public void performCheck(Context ctx) {
        final PackageManager pm = ctx.getPackageManager();
        lastResult = evaluate(() -> runAllChecks(ctx, pm));
        super.reportResult(lastResult);
    }

    /**
     * Flags the first entry of pathsE that this process can write to. File.canWrite returns false
     * for a path that does not exist.
     */
    public final boolean checkWritablePaths() {
        String[] paths = TextConstants.pathsE;
        for (String path : paths) {
            File f = new File(path);
            if (f.canWrite()) {
                storeDetail(StringDecoder.decode(""), path);
                return true;
            }
        }
        return false;
    }

    /**
     * Joins each directory in pathsB with val and passes the result to
     * ShellUtils.executeCommandSafe. Any non-null output counts as presence and ends the loop.
     */
    public final boolean checkBinaryPresence(String val) {
        String[] paths = TextConstants.pathsB;
        for (String p : paths) {
            String path = p + StringDecoder.decode("") + val;
            String command = ShellUtils.executeCommandSafe(path);
            if (command != null) {
                storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), p + StringDecoder.decode(StringDecoder.preprocess("")) + val);
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates each prefix in pathsD with val directly, so a prefix needs its own trailing
     * separator for the path to be well formed.
     */
    public final boolean checkFileInPaths(String val) {
        String[] paths = TextConstants.pathsD;
        for (String p : paths) {
            File f = new File(p + val);
            if (f.exists()) {
                storeDetail(StringDecoder.decode(""), p + val);
                return true;
            }
        }
        return false;
    }

    /**
     * Gets package names from the native bridge and maps the installed ones to APK paths with
     * getSourceDirs. The native side then judges those paths. A null name list means no finding.
     */
    public final boolean checkInstalledApps(Context ctx) {
        String[] taintedApps = NativeBridge2.getNativeStrings();
        if (taintedApps == null) {
            return false;
        }
        String[] srcDirs = getSourceDirs(ctx, taintedApps);
        boolean manager = NativeBridge2.checkNativeApps(srcDirs);
        if (manager) {
            storeDetail(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.preprocess("")));
        }
        return manager;
    }

    /**
     * When hasPackage reports the package, the package name itself is recorded.
     */
    public final boolean checkPackageName(String pkg) {
        boolean manager = hasPackage(pkg);
        if (manager) {
            storeDetail(StringDecoder.decode(""), pkg);
        }
        return manager;
    }

    /**
     * Nested search: every name in pathsA is tried under every prefix in pathsD, stopping at the
     * first existing file. For example, three names and four prefixes mean up to twelve probes.
     */
    public final boolean checkSystemPaths() {
        String[] paths = TextConstants.pathsA;
        for (String p : paths) {
            if (checkFileInPaths(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The command is a fixed prefix plus var. Only an exact, case-sensitive match of the output
     * against value counts, and null output never matches.
     */
    public final boolean checkProperty(String var, String value) {
        String command = StringDecoder.decode("") + var;
        String res = ShellUtils.executeCommandSafe(command);
        boolean found = res != null && res.equals(value);
        if (found) {
            storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), var + StringDecoder.decode(StringDecoder.preprocess("")) + value);
        }
        return found;
    }

    /**
     * Scans running processes by substring match on the process name, returning on the first hit.
     * The order is: the noPaths list as warnings when includeWarnings is set, then pathsF, then
     * one more fixed substring. A null service, process list or process name is treated as no
     * finding.
     */
    public final boolean checkRunningApps(Context ctx, boolean includeWarnings) {
        final String THREAT = StringDecoder.decode("");
        ActivityManager am = (ActivityManager) ctx.getSystemService(StringDecoder.decode(StringDecoder.preprocess("")));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningInfo = am.getRunningAppProcesses();
        if (runningInfo == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo run : runningInfo) {
            if (run.processName == null) {
                continue;
            }
            if (includeWarnings) {
                String[] arr = TextConstants.noPaths;
                for (String cur : arr) {
                    if (run.processName.contains(cur)) {
                        storeWarning(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : run.processName);
                        return true;
                    }
                }
            }
            String[] arr = TextConstants.pathsF;
            for (String cur : arr) {
                if (run.processName.contains(cur)) {
                    storeDetail(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : run.processName);
                    return true;
                }
            }
            if (run.processName.contains(StringDecoder.decode(StringDecoder.preprocess("")))) {
                storeDetail(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : run.processName);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same three-stage substring match as checkRunningApps, but to package names from
     * usage statistics. A null manager, result list or package name means no finding.
     */
    public final boolean checkUsageStats(Context ctx, boolean includeWarnings) {
        final String THREAT = StringDecoder.decode("");
        UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(StringDecoder.decode(StringDecoder.preprocess("")));
        if (usm == null) {
            return false;
        }
        long time = System.currentTimeMillis();
        // The window starts 1000 × 1000 × 100 = 100,000,000 ms, about 27.8 hours, before now, and
        // is queried at daily granularity.
        List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000L * 1000L * 100L, time);
        if (usageStats == null) {
            return false;
        }
        for (UsageStats sts : usageStats) {
            if (sts.getPackageName() == null) {
                continue;
            }
            if (includeWarnings) {
                String[] arr = TextConstants.noPaths;
                for (String cur : arr) {
                    if (sts.getPackageName().contains(cur)) {
                        storeWarning(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : sts.getPackageName());
                        return true;
                    }
                }
            }
            String[] arr = TextConstants.pathsF;
            for (String cur : arr) {
                if (sts.getPackageName().contains(cur)) {
                    storeDetail(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : sts.getPackageName());
                    return true;
                }
            }
            if (sts.getPackageName().contains(StringDecoder.decode(StringDecoder.preprocess("")))) {
                storeDetail(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : sts.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * Runs three fixed commands and scans each output with the same three-stage substring match,
     * skipping commands that return null. Here debugFlag appends the matched substring to the
     * recorded path, whereas the other scanners switch between the name and fixed text.
     */
    public final boolean checkSuBinaryPaths(boolean includeWarnings) {
        final String THREAT = StringDecoder.decode("");
        String[] paths = new String[3];
        paths[0] = StringDecoder.decode(StringDecoder.preprocess(""));
        paths[1] = StringDecoder.decode(StringDecoder.preprocess(""));
        paths[2] = StringDecoder.decode(StringDecoder.preprocess(""));

        for (String path : paths) {
            String command = ShellUtils.executeCommandSafe(path);
            if (command == null) {
                continue;
            }

            if (includeWarnings) {
                for (String current : TextConstants.noPaths) {
                    if (command.contains(current)) {
                        storeWarning(THREAT, debugFlag ? path + StringDecoder.decode(StringDecoder.preprocess("")) + current : path);
                        return true;
                    }
                }
            }
            for (String current : TextConstants.pathsF) {
                if (command.contains(current)) {
                    storeDetail(THREAT, debugFlag ? path + StringDecoder.decode(StringDecoder.preprocess("")) + current : path);
                    return true;
                }
            }
            if (command.contains(StringDecoder.decode(StringDecoder.preprocess("")))) {
                storeDetail(THREAT, debugFlag ? path + StringDecoder.decode(StringDecoder.preprocess("")) + StringDecoder.decode(StringDecoder.preprocess("")) : path);
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the activities that resolve a fixed intent action and tests each package with
     * isSuspiciousPackage. A package reached through several activities is tested again each time.
     * The first match is cached in store. Any exception, including one from the query itself,
     * gives false.
     */
    public final boolean checkRootApps(PackageManager pm) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            final List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            if (appList == null) {
                return false;
            }
            for (ResolveInfo app : appList) {
                ActivityInfo info = app.activityInfo;
                if (info == null) {
                    continue;
                }

                String pkg = info.packageName;
                if (pkg == null) {
                    continue;
                }
                if (isSuspiciousPackage(pm, pkg)) {
                    if (store != null) store.save(pkg);
                    return true;
                }
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        return false;
    }

    /**
     * Judges a package by its shape, not by its name. It must be a non-system app with exactly 2
     * activities, 2 services, 1 receiver and 1 provider. It must request every permission in setA
     * or every permission in setB. Its APK size must fall in one of two ranges. Any missing piece
     * or any exception yields false.
     */
    public final boolean isSuspiciousPackage(PackageManager pm, String pkg) {
        try {
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_RECEIVERS |
                    PackageManager.GET_SERVICES |
                    PackageManager.GET_PROVIDERS |
                    PackageManager.GET_ACTIVITIES |
                    PackageManager.GET_PERMISSIONS);

            if (info == null) {
                return false;
            }

            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null) {
                return false;
            }

            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return false;
            }

            // checking component counts
            ActivityInfo[] activities = info.activities;
            if (activities == null) {
                return false;
            }

            ServiceInfo[] services = info.services;
            if (services == null) {
                return false;
            }

            ActivityInfo[] receivers = info.receivers;
            if (receivers == null) {
                return false;
            }
            ProviderInfo[] providers = info.providers;
            if (providers == null) {
                return false;
            }
            // The counts must match exactly: a package with a third activity or with no provider
            // is rejected here.
            if (activities.length != 2 || services.length != 2 || receivers.length != 1 || providers.length != 1) {
                return false;
            }
            // check permissions
            Set<String> setA = new HashSet<>(Arrays.asList(
                    StringDecoder.decode(""),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess(""))));
            Set<String> setB = new HashSet<>(Arrays.asList(
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess("")),
                    StringDecoder.decode(StringDecoder.preprocess(""))));

            // Early reject: a package with fewer requested permissions than setA has entries
            // cannot hold all of setA. setA has at most nine entries, fewer if any of them are
            // equal.
            if (info.requestedPermissions == null || info.requestedPermissions.length < setA.size()) {
                return false;
            }

            Set<String> perms = new HashSet<>(Arrays.asList(info.requestedPermissions));

            // requires all of set A or all of set B
            if (!perms.containsAll(setA) && !perms.containsAll(setB)) {

                return false;
            }
            // check size
            String path = appInfo.sourceDir;
            // Integer division truncates: 25,600 bytes gives 25 KiB and passes the first range,
            // while 41,984 bytes gives 41 and fails both. The second range is 9,216 to 20,480 KiB,
            // both ends inclusive. A missing file has length 0 and fails.
            long size = new File(path).length() / 1024;

            // size in KiB must fall into one of two ranges
            if ((size >= 20 && size <= 40) || (size >= 9 * 1024 && size <= 20 * 1024)) {
                storeDetail(StringDecoder.decode(StringDecoder.preprocess("")), !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : pkg);
                return true;
            }
        } catch (Exception e) {
            // DO NOTHING
            return false;
        }
        return false;
    }

    /**
     * Packages that are not installed are dropped, so the result can be shorter than the input, or
     * empty.
     */
    public final String[] getSourceDirs(Context ctx, String[] taintedApps) {
        ArrayList<String> sources = new ArrayList<>();
        for (String val : taintedApps) {
            ApplicationInfo info = getAppInfo(ctx, val);
            if (info != null) {
                sources.add(info.sourceDir);
            }
        }
        return sources.toArray(new String[sources.size()]);
    }

    /**
     * Android 13 and later use the ApplicationInfoFlags overload, and older releases use the int
     * overload; in both, flags 0 ask for no extra data. A missing package returns null instead of
     * throwing.
     */
    public final ApplicationInfo getAppInfo(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(pkg, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                return pm.getApplicationInfo(pkg, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks up each listed package name directly and returns on the first installed one. The order
     * is: the noPaths list as warnings when includeWarnings is set, then pathsF.
     */
    public final boolean checkPackages(Context ctx, boolean includeWarnings) {
        final String THREAT = StringDecoder.decode("");
        if (includeWarnings) {
            for (String cur : TextConstants.noPaths) {
                if (getAppInfo(ctx, cur) != null) {
                    storeWarning(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : cur);
                    return true;
                }
            }
        }
        for (String cur : TextConstants.pathsF) {
            if (getAppInfo(ctx, cur) != null) {
                storeDetail(THREAT, !debugFlag ? StringDecoder.decode(StringDecoder.preprocess("")) : cur);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }
}
