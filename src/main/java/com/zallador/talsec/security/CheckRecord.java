/*
 * Mutable record of a check's last status and time, written to JSON with the status as its enum
 * name.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last outcome of one check and when it was taken.
 */
public class CheckRecord {

    public enum Status {
        NOT_DETECTED,
        DETECTED
    }

    public Status status;
    public Long timestamp;

    public CheckRecord(Status status, Long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    public void update(Status status, long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status.name());
        // org.json drops the key when the value is null, so a record built with a null timestamp
        // has no timestamp field; status must be non-null or name() throws.
        json.put("timestamp", timestamp);
        return json;
    }
}
