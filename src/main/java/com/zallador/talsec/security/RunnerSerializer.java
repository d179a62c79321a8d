package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the report settings of a RunnerContext into JSON.
 */
public class RunnerSerializer {

    public static final String KEY_NAME = StringDecoder.decodeString("");
    public static final String KEY_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Serialize RunnerContext to JSON.
     *
     * @param runnerContext The runner context to serialize (may be null)
     * @return JSONObject representing the runner context
     * @throws JSONException if JSON operations fail
     */

    public JSONObject toJson(RunnerContext runnerContext) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Handle null runner context gracefully
        if (runnerContext == null) {
            return jsonObject;
        }

        // Get settings from runner context
        RunnerContext.ReportSink reportSettings = runnerContext.getSettings();

        if (reportSettings != null) {
            // Serialize settings name
            jsonObject.put(StringDecoder.decodeString(""), reportSettings.getMessage());

            // Serialize settings value
            jsonObject.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), reportSettings.getTag());
        }

        return jsonObject;
    }
}
