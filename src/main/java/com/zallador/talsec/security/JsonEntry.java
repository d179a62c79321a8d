/*
 * Holds one string key and value, writes them into a JSONObject with put, and compares and hashes
 * by both fields, so equal entries collapse in sets and maps.
 */
package com.zallador.talsec.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements JsonWritable {

    public final String key;
    public final String value;

    public JsonEntry(String key, String value) {
        this.key = key;
        // A null value is swapped for a string from StringDecoder, so equals, hashCode and writeTo
        // use that string instead of null.
        if (value == null) {
            this.value = StringDecoder.decode("");
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeTo(JSONObject jsonObject) throws JSONException {
        jsonObject.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonEntry jsonEntry = (JsonEntry) o;
        return Objects.equals(key, jsonEntry.key) &&
                Objects.equals(this.value, jsonEntry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, this.value);
    }
}
