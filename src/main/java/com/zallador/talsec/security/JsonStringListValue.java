/*
 * Writes a named list of strings as a JSON array under that name, and compares instances by name
 * and list contents.
 */
package com.zallador.talsec.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringListValue implements JsonWritable {
    public final String name;
    public final List<String> values;

    /**
     * A null list becomes a new empty list, so writeTo emits an empty array instead of failing. A
     * non-null list is kept by reference, so later changes made by the caller show up in the
     * output, in equals and in hashCode.
     */
    public JsonStringListValue(String key, List<String> value) {
        name = key;
        if (value == null) {
            values = new ArrayList<>();
        } else {
            values = value;
        }
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        JSONArray arr = new JSONArray();
        for (String value : values) {
            arr.put(value);
        }
        json.put(name, arr);
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass test means an instance of a subclass never equals an instance of this
        // class.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        JsonStringListValue that = (JsonStringListValue) obj;
        return Objects.equals(name, that.name) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, values);
    }
}
