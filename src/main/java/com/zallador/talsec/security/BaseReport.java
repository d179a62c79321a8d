/*
 * Builds the JSON body shared by concrete report types. buildInfoJson reads the session id, device
 * id and secure storage from the AppInfoSource given at construction, adds nested build and
 * device-info objects and the keyPresent flag, and stamps the current time. The time comes from
 * dateTimeString on API 26 and later and from dateString on older devices, so the java.time
 * classes are only reached where the platform has them. Being abstract, the class is used through
 * subclasses, which can add fields to the returned object.
 */
package com.zallador.talsec.security;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for building report JSON bodies.
 */
public abstract class BaseReport {

    public static final String KEY_C = StringDecoder.decode("");
    public static final String KEY_D = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_E = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_F = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_G = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_H = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_I = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_J = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_K = StringDecoder.decode(StringDecoder.encode(""));

    public final AppInfoSource appInfo;
    /**
     * Written into the report exactly as given; this class does no check of its own on it.
     */
    public final boolean keyPresent;

    public BaseReport(AppInfoSource appInfo, boolean keyPresent) {
        this.appInfo = appInfo;
        this.keyPresent = keyPresent;
    }

    /**
     * Returns the current date string (fallback below API 26).
     */
    public final String dateString() {
        Calendar today = Calendar.getInstance();
        // A fixed English locale keeps month and day names from following the device language; the
        // calendar time is formatted in the system default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(
                StringDecoder.decode(""), Locale.ENGLISH);
        return sdf.format(today.getTime());
    }

    /**
     * Returns the current date-time string (API 26+).
     */
    public final String dateTimeString() {
        // withZone is needed because an Instant carries no zone, and formatting it against date
        // fields such as year without one throws an exception.
        DateTimeFormatter formatter = DateTimeFormatter
                .ofPattern(StringDecoder.decode(""))
                .withLocale(Locale.ENGLISH)
                .withZone(ZoneId.systemDefault());
        return formatter.format(Instant.now());
    }

    /**
     * Builds the common report JSON.
     */
    public JSONObject buildInfoJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(StringDecoder.decode(""), appInfo.getSessionId());
        json.put(StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")));
        json.put(StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")));
        json.put(StringDecoder.decode(StringDecoder.encode("")), new BuildInfo().toJson());
        json.put(StringDecoder.decode(StringDecoder.encode("")), new DeviceInfoHolder(appInfo.getSecureStorage()).toJson());
        json.put(StringDecoder.decode(StringDecoder.encode("")), keyPresent);

        String deviceId = appInfo.getDeviceId();
        // When the source has no device id, the key is left out of the report instead of being
        // written with an empty value.
        if (deviceId != null) {
            json.put(StringDecoder.decode(StringDecoder.encode("")), deviceId);
        }

        // VERSION_CODES.O is API 26, the first level with java.time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            json.put(StringDecoder.decode(StringDecoder.encode("")), dateTimeString());
        } else {
            json.put(StringDecoder.decode(StringDecoder.encode("")), dateString());
        }

        return json;
    }
}
