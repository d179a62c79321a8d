/*
 * Wraps one key and one JSON object so they can be written into a parent object through
 * JsonWritable.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal implementation of JSON serialization for a key-value pair.
 *
 */
public class JsonField implements JsonWritable {

    public final String key;
    public final JSONObject value;

    public JsonField(final String key, final JSONObject value) {
        this.key = key;
        // A null value becomes an empty object, so writeTo always adds the key instead of passing
        // null to JSONObject.put, which would remove it.
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeTo(JSONObject jsonObject) throws JSONException {
        jsonObject.put(this.key, this.value);
    }

}
