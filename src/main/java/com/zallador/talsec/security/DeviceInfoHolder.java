/*
 * Reads three string values out of a ValueTriple once at construction and serializes them to JSON,
 * writing each one only when it is non-null. Later changes in the source are not seen, and toJson
 * builds a new object on every call.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoHolder {
    public static final String FIRST_KEY = StringDecoder.decode("");
    public static final String SECOND_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String THIRD_KEY = StringDecoder.decode(StringDecoder.unwrap(""));
    public final String primaryValue;
    public final String secondaryValue;
    public final String tertiaryValue;

    public DeviceInfoHolder(ValueTriple valueTriple) {
        this.primaryValue = valueTriple.getPrimary();
        this.secondaryValue = valueTriple.getSecondary();
        this.tertiaryValue = valueTriple.getTertiary();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (primaryValue != null) {
            json.put(StringDecoder.decode(""), primaryValue);
        }
        if (secondaryValue != null) {
            json.put(StringDecoder.decode(""), secondaryValue);
        }
        if (tertiaryValue != null) {
            json.put(StringDecoder.decode(""), tertiaryValue);
        }
        return json;
    }
}
