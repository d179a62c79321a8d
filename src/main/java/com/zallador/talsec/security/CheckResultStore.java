/*
 * Keeps one CheckRecord per key in a map and serializes them into a JSON object under the same
 * keys. The first update for a key creates a record, and later calls change that record in place.
 * Both update and toJson synchronize on the store, and updateRecord runs here only inside update's
 * lock.
 */
package com.zallador.talsec.security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultStore {

    public final Map<String, CheckRecord> results;

    public CheckResultStore() {
        results = new HashMap<>(10);
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject retVal = new JSONObject();

        for (Map.Entry<String, CheckRecord> entry : results.entrySet()) {
            retVal.put(entry.getKey(), entry.getValue().toJson());
        }

        return retVal;
    }

    public synchronized void update(String key, CheckRecord.Status value, Long timestamp) {
        CheckRecord check = results.get(key);
        if (check != null) {
            updateRecord(check, value, timestamp);
            return;
        }

        // A first call for a key passes the timestamp to the constructor as given, null included;
        // only later calls branch on whether it is null.
        check = new CheckRecord(value, timestamp);
        results.put(key, check);
    }

    public final void updateRecord(CheckRecord check,
                            CheckRecord.Status value, Long timestamp) {
        if (timestamp != null) {
            check.update(value, timestamp);
        } else {
            check.setStatus(value);
        }
    }
}
