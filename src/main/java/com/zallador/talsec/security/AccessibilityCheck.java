/*
 * Collects the packages of enabled accessibility services and adds them to the info JSON built by
 * BaseReport2. The static helper queries the AccessibilityManager and returns a set of package
 * names. The constructor keeps whatever set it is given, and buildInfoJson writes that set as a
 * JSON array under a decoded key.
 */
package com.zallador.talsec.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.zallador.talsec_security.security.runner.RunnerContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityCheck extends BaseReport2 {
    public static final String ACCESSIBILITY_SERVICE_KEY = StringDecoder.decodeString("");

    public final Set<String> accessibilityPackages;


    public AccessibilityCheck(AppInfoSource appInfo, RunnerContext runnerContext, CheckResultStore resultStore,
                              Set<String> packages, String label, boolean keyPresent) {
        super(appInfo, runnerContext, resultStore, label, keyPresent);
        this.accessibilityPackages = packages;
    }

    public static Set<String> getEnabledAccessibilityPackages(Context context) {
        AccessibilityManager accessibilityManager = ((AccessibilityManager) context.getSystemService(StringDecoder.decodeString("")));
        // A null manager yields an empty set rather than an exception, so callers can always
        // iterate the result.
        if (accessibilityManager == null) {
            return new HashSet<>();
        }
        // FEEDBACK_ALL_MASK requests enabled services of every feedback type rather than one
        // category.
        List<AccessibilityServiceInfo> serviceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (serviceInfoList == null || serviceInfoList.isEmpty()) {
            return new HashSet<>();
        } else {
            // A set collapses several services from one package into one entry; for example, two
            // enabled services of the same app give a set of size 1.
            Set<String> accessibilityPackages = new HashSet<>(serviceInfoList.size());
            for (AccessibilityServiceInfo serviceInfo : serviceInfoList) {
                String packageName = serviceInfo.getResolveInfo().serviceInfo.applicationInfo.packageName;
                accessibilityPackages.add(packageName);
            }
            return accessibilityPackages;
        }
    }

    @Override
    public JSONObject buildInfoJson() throws JSONException {
        JSONObject jsonObject = super.buildInfoJson();
        // A null set leaves the key out of the JSON entirely, while an empty set writes an empty
        // array.
        if (accessibilityPackages != null) {
            JSONArray jsonArray = new JSONArray();
            for (String packageName : accessibilityPackages) {
                jsonArray.put(packageName);
            }
            jsonObject.put(StringDecoder.decodeString(""), jsonArray);
        }
        return jsonObject;
    }
}
