/*
 * Extends the base report JSON with application, device, runner and check-result sections plus a
 * few optional fields, all taken from the collaborators passed in at construction. buildInfoJson
 * calls the superclass version first so the base fields exist before these are added, and a later
 * put with the same key replaces the earlier value. getFormattedMessage and the optional package
 * entry both read the first package name from the same AppInfoSource.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerContext;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport2 extends BaseReport {

    public static final String FIRST_KEY = StringDecoder.decode("");
    public static final String SECOND_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String THIRD_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String FOURTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String FIFTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String SIXTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String SEVENTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String EIGHTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String NINTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String TENTH_KEY = StringDecoder.decode(StringDecoder.unwrap(""));

    public final AppInfoSource deviceInfo;
    public final RunnerContext runnerInfo;
    public final CheckResultStore securityInfo;
    public final String label;

    /**
     * deviceInfo is handed to BaseReport as well as stored here, so both layers read the same
     * source; keyPresent goes only to the superclass.
     */
    public BaseReport2(AppInfoSource deviceInfo, RunnerContext runnerInfo, CheckResultStore securityInfo,
                       String label, boolean keyPresent) {
        super(deviceInfo, keyPresent);
        this.deviceInfo = deviceInfo;
        this.runnerInfo = runnerInfo;
        this.securityInfo = securityInfo;
        this.label = label;
    }

    public String getFormattedMessage() {
        return String.format(StringDecoder.decode(""), deviceInfo.getAppInfo().getFirstPackageName());
    }

    @Override
    public JSONObject buildInfoJson() throws JSONException {
        JSONObject json = super.buildInfoJson();

        // Each section comes from its own serializer; the device section is built from the
        // runner's Android context rather than from deviceInfo.
        json.put(StringDecoder.decode(""), new AppInfoJsonBuilder().toJson(deviceInfo));
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), new DeviceInfoJsonBuilder().toJson(runnerInfo.getContext()));
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), new RunnerSerializer().toJson(runnerInfo));
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), securityInfo.toJson());
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), deviceInfo.getSigningHash());
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")));

        // Package name, watcher mail and label are optional, and each is written only when it is
        // non-null.
        if (deviceInfo.getAppInfo().getFirstPackageName() != null) {
            json.put(StringDecoder.decode(StringDecoder.unwrap("")), deviceInfo.getAppInfo().getFirstPackageName());
        }

        if (deviceInfo.getWatcherMail() != null) {
            json.put(StringDecoder.decode(StringDecoder.unwrap("")), deviceInfo.getWatcherMail());
        }

        // The next two entries are added only when StringComparator.matches reports a match for
        // the given pair; otherwise they are left out entirely.
        if (StringComparator.matches("", StringDecoder.decode(StringDecoder.unwrap("")))) {
            if (StringDecoder.decode(StringDecoder.unwrap("")) != null) {
                json.put(StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")));
            }
        }

        if (StringComparator.matches("", StringDecoder.decode(StringDecoder.unwrap("")))) {
            if (label != null) {
                json.put(StringDecoder.decode(StringDecoder.unwrap("")), label);
            }
        }

        return json;
    }
}
