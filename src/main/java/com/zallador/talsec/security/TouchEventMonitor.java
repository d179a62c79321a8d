/*
 * Watches input events for touches delivered while another window covers the app. handleInputEvent
 * sends each MotionEvent to checkMotionEvent, which tests the two obscured flags, then wraps the
 * outcome in a CheckResult that is logged and, when compromised, reported with the overlay code
 * from the config. With the config flag on, it also lists installed packages holding a granted
 * permission, refreshes that list at most once per THROTTLE_MS, and reports it only when the set
 * of names changes. With the flag off, only the first obscured touch stores a detail. The plain,
 * unsynchronised fields lastPackages, lastReportTime, packageNames and firstEvent keep this state
 * across calls.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Monitors UI interactions for obscured-overlay tapjacking attempts and reports them.
 */
public final class TouchEventMonitor extends RunnerCheck {

    public static final String KEY_N = StringDecoder.decode("");
    public static final String KEY_O = StringDecoder.decode(StringDecoder.encode(""));
    public static final long THROTTLE_MS = 5000L; // in milliseconds

    public final boolean enabled;
    public Set<String> lastPackages = new HashSet<>();
    /**
     * Starting at 0 lets the first obscured touch pass the throttle, since now minus 0 is far
     * above 5000.
     */
    public long lastReportTime = 0L;
    public List<String> packageNames = new ArrayList<>();
    public boolean firstEvent = true;
    public final Context context;

    /**
     * Creates a motion event monitor.
     *
     * @param cfg     check configuration
     * @param context the application context
     */
    public TouchEventMonitor(CheckConfig cfg, Context context) {
        super(cfg);
        this.context = context;
        // Read once here, so later config changes do not affect this instance.
        this.enabled = cfg.isAccessibilityEnabled();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean isDetected() {
        return false;
    }

    /**
     * Inspects an input event and reports overlay flags.
     *
     * @param event the input event to inspect
     * @return {@code true} if the event carried a suspicious flag
     */
    public boolean handleInputEvent(InputEvent event) {
        boolean detected = false;

        if (event instanceof MotionEvent) {
            detected = checkMotionEvent((MotionEvent) event);
        } else {
            StringDecoder.decode("");
            StringDecoder.decode(StringDecoder.encode(""));
        }

        // The second argument is the inverse of detected; CheckResult decides how isCompromised
        // follows from the three values.
        final CheckResult checkResult = new CheckResult(true, !detected, true);
        logResult(StringDecoder.decode(""), checkResult);

        if (checkResult.isCompromised())
            reportCode(StringDecoder.decode(StringDecoder.encode("")), config.config.getCodes().getCodeOverlay(), true);

        return detected;
    }

    public final List<String> getInstalledPackageNames(Context context) {
        int flags = PackageManager.GET_PERMISSIONS;
        // GET_PERMISSIONS is what fills requestedPermissions; without it that array is null and
        // the filter would add no package.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(flags);
        return filterPackagesWithPermission(packs);
    }

    public final boolean shouldReportNow() {
        long now = System.currentTimeMillis();
        // The comparison is strict: with lastReportTime at 10000, a time of 15000 gives false,
        // while 15001 gives true and moves lastReportTime to 15001.
        if((now - lastReportTime) > THROTTLE_MS) {
            lastReportTime = now;
            return true;
        }
        return false;
    }

    public final boolean isSameAsLastPackages(Set<String> set) {
        return lastPackages.equals(set);
    }

    public final boolean hasFlag(int supportedFlags, int flag) {
        // Every bit of flag must be set. With supportedFlags 0b0110, flag 0b0010 gives true and
        // flag 0b0011 gives false.
        return (supportedFlags & flag) == flag;
    }

    public final boolean checkMotionEvent(MotionEvent motionEvent) {
        boolean detected = false;

        // Either the full or the partial obscured flag counts as a detection.
        if (hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED) ||
                hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {
            detected = true;

            if (this.enabled) {
                // refresh the package list at most once per THROTTLE_MS
                if (shouldReportNow()) {
                    // Until the first refresh, packageNames is the empty list from the field
                    // initialiser.
                    packageNames = this.getInstalledPackageNames(context);
                }

                Set<String> currentPackages = new HashSet<>(packageNames);
                // lastPackages starts empty, so an empty package list reports nothing; any added
                // or removed name leads to one storeDetail and one reportHashList.
                if (!lastPackages.equals(currentPackages)) {
                    lastPackages = currentPackages;
                    storeDetail(StringDecoder.decode(""), describeFlags(motionEvent.getFlags()));
                    reportHashList(StringDecoder.decode(StringDecoder.encode("")), packageNames);
                }
            }
            else if (firstEvent) {
                firstEvent = false;
                storeDetail(StringDecoder.decode(""), describeFlags(motionEvent.getFlags()));
            }
        }

        return detected;
    }

    public final String describeFlags(int supportedFlags) {
        // When both flags are set, the full obscured flag decides the text.
        if (hasFlag(supportedFlags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    public final List<String> filterPackagesWithPermission(List<PackageInfo> packs) {
        // 30 is only the starting capacity; the list grows as needed.
        List<String> packageNames = new ArrayList<>(30);
        for (PackageInfo pi : packs) {
            if (pi.requestedPermissions != null && pi.requestedPermissions.length > 0) {
                for (int i = 0; i < pi.requestedPermissions.length; i++) {
                    // requestedPermissions and requestedPermissionsFlags are parallel arrays, so
                    // index i gives the grant flags of the same permission, and break stops at the
                    // first match.
                    if (pi.requestedPermissions[i]
                            .equals(StringDecoder.decode(""))) {
                        // the permission must also be granted
                        if ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            packageNames.add(pi.packageName);
                        }
                        break;
                    }
                }
            }
        }
        return packageNames;
    }

    @Override
    public void performCheck(Context context) {}
}
