/*
 * Extends the base report's info JSON with a payload built from a code message and two lists of
 * JSON-writable items. buildInfoJson adds the payload only when codeMessage is non-null and at
 * least one list has entries. Otherwise it throws JSONException, so a report with nothing to carry
 * cannot be serialised. buildPayloadJson lets each non-null item write its own keys into a shared
 * object per list, and always adds the code message.
 */
package com.zallador.talsec.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportPayload extends BaseReport2 {
    public static final String KEY_ROOT = StringDecoder.decodeString("");
    public static final String KEY_LIST_A = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_LIST_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_SIGNATURE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final String codeMessage;
    public final List<JsonWritable> items;
    public final List<JsonWritable> extraItems;

    public ReportPayload(AppInfoSource info, com.zallador.talsec_security.security.runner.RunnerContext runnerContext, String codeMessage, List<JsonWritable> items, List<JsonWritable> extraItems, CheckResultStore results, String label, boolean keyPresent) {
        super(info, runnerContext, results, label, keyPresent);
        this.codeMessage = codeMessage;
        this.items = items;
        this.extraItems = extraItems;
    }

    @Override
    public JSONObject buildInfoJson() throws JSONException {
        JSONObject json = super.buildInfoJson();
        if (this.codeMessage != null) {
            // Either list being non-empty is enough; an empty items list falls through to the
            // extraItems check.
            if (items != null && !items.isEmpty()) {
                json.put(StringDecoder.decodeString(""), buildPayloadJson());
                return json;
            }
            if (extraItems != null && !extraItems.isEmpty()) {
                json.put(StringDecoder.decodeString(""), buildPayloadJson());
                return json;
            }
        }
        // Reached when codeMessage is null, or when both lists are null or empty.
        throw new JSONException(StringDecoder.decodeString(""));
    }

    public final JSONObject buildPayloadJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (items != null && !items.isEmpty()) {
            JSONObject itemsJson = new JSONObject();
            // Items share one JSON object, so if two items write the same name, the later value
            // replaces the earlier one.
            for (JsonWritable item : this.items) {
                if (item != null) {
                    item.writeTo(itemsJson);
                }
            }
            json.put(StringDecoder.decodeString(""), itemsJson);
        }
        if (extraItems != null && !extraItems.isEmpty()) {
            JSONObject extraItemsJson = new JSONObject();
            for (JsonWritable item : this.extraItems) {
                if (item != null) {
                    item.writeTo(extraItemsJson);
                }
            }
            json.put(StringDecoder.decodeString(""), extraItemsJson);
        }
        // Added last and unconditionally, so a direct call with both lists empty still yields an
        // object holding the message.
        json.put(StringDecoder.decodeString(""), this.codeMessage);
        return json;
    }
}
