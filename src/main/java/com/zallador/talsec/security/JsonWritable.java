package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal interface for JSON serialization of report fields.
 *
 */
public interface JsonWritable {

    /**
     * Writes a key-value pair to the provided JSONObject.
     *
     * @param jsonObject The JSONObject to write to
     * @throws JSONException if JSON operations fail
     */
    void writeTo(JSONObject jsonObject) throws JSONException;

}
