/*
 * Serialises a DeviceInfoCollector into a JSONObject of top-level status entries plus one nested
 * object of build and runtime security values. Every value comes from a collector getter at call
 * time. As a result the process list, biometric and keyguard entries are fresh, while the rest are
 * the collector's cached constructor results. Keys are decoded inline at each put.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJsonBuilder {

    public static final String lockStatusKey = StringDecoder.decode("");
    public static final String biometricKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String processesKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String sdkStatusKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String playServicesKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String superUserKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String buildInfoKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String buildTagsKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String fingerprintStatusKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String buildFingerprintKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String kernelVersionKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String adbStatusKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String debuggerStatusKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String securityPatchKey = StringDecoder.decode(StringDecoder.unpack(""));

    public JSONObject toJson(DeviceInfoCollector data) throws JSONException {
        JSONObject deviceInfo = new JSONObject();

        deviceInfo.put(StringDecoder.decode(""), data.getBiometricStatusText());

        // The local buildTags holds getBiometricStatus's result. It is null when there is no
        // BiometricManager or the query threw, and the key is then left out rather than written.
        String buildTags = data.getBiometricStatus();

        if (buildTags != null)
            deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), buildTags);

        deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getProcessList());
        deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getSdkStatus());
        // The two availability flags go in as JSON booleans, while the SDK status above is the
        // string form of a boolean.
        deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.isPlayServicesAvailable());
        deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.isSuperUser());


        // The nested object gathers six cached collector values. In put order they are the
        // getBuildFingerprint read, the getSecurityPatch read, the getDebuggerProp read, the
        // kernel file result, and the two reflective results.
        JSONObject securityInfo = new JSONObject();
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getBuildTags());
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getFingerprintStatus());
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getBuildFingerprintInfo());
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getKernelVersion());
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getAdbStatus());
        securityInfo.put(StringDecoder.decode(StringDecoder.unpack("")), data.getDebuggerStatus());
        deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), securityInfo);

        // getSecurityMessage returns the Build.VERSION.SECURITY_PATCH value read by the collector;
        // it is added only when non-null.
        String securityMessage = data.getSecurityMessage();
        if (securityMessage != null)
            deviceInfo.put(StringDecoder.decode(StringDecoder.unpack("")), securityMessage);

        return deviceInfo;
    }
}
