/*
 * Reads the Android OS release string, device manufacturer and model from android.os.Build into a
 * new JSON object on every toJson call; nothing is cached between calls.
 */
package com.zallador.talsec.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class BuildInfo {

    public static final String FIRST_KEY = StringDecoder.decode("");
    public static final String SECOND_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String THIRD_KEY = StringDecoder.decode(StringDecoder.unwrap(""));

    public BuildInfo() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), Build.MANUFACTURER);
        json.put(StringDecoder.decode(StringDecoder.unwrap("")), Build.MODEL);

        return json;
    }

}
