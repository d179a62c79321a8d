package com.zallador.talsec.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportPayload extends BaseReport2 {
    public static final String KEY_ROOT = StringDecoder.decodeString("");
    public static final String KEY_LIST_A = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_LIST_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_SIGNATURE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final String reserved;
    public final List<JsonWritable> items;
    public final List<JsonWritable> extraItems;

    public ReportPayload(AppInfoSource info, com.zallador.talsec_security.security.runner.RunnerContext configReader, String reserved, List<JsonWritable> items, List<JsonWritable> extraItems, CheckResultStore results, String cmd, boolean attackDetected) {
        super(info, configReader, results, cmd, attackDetected);
        this.reserved = reserved;
        this.items = items;
        this.extraItems = extraItems;
    }

    @Override
    public JSONObject buildInfoJson() throws JSONException {
        JSONObject jSONObjectBuildInfoJson = super.buildInfoJson();
        if (this.reserved != null) {
            List<JsonWritable> list = this.items;
            if (list != null && !list.isEmpty()) {
                jSONObjectBuildInfoJson.put(StringDecoder.decodeString(""), buildPayloadJson());
                return jSONObjectBuildInfoJson;
            }
            List<JsonWritable> list2 = this.extraItems;
            if (list2 != null && !list2.isEmpty()) {
                jSONObjectBuildInfoJson.put(StringDecoder.decodeString(""), buildPayloadJson());
                return jSONObjectBuildInfoJson;
            }
        }
        throw new JSONException(StringDecoder.decodeString(""));
    }

    public final JSONObject buildPayloadJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        List<JsonWritable> list2 = this.items;
        if (list2 != null && !list2.isEmpty()) {
            JSONObject jSONObject2 = new JSONObject();
            for (JsonWritable incident : this.items) {
                if (incident != null) {
                    incident.writeTo(jSONObject2);
                }
            }
            jSONObject.put(StringDecoder.decodeString(""), jSONObject2);
        }
        List<JsonWritable> list3 = this.extraItems;
        if (list3 != null && !list3.isEmpty()) {
            JSONObject jSONObject3 = new JSONObject();
            for (JsonWritable incident2 : this.extraItems) {
                if (incident2 != null) {
                    incident2.writeTo(jSONObject3);
                }
            }
            jSONObject.put(StringDecoder.decodeString(""), jSONObject3);
        }
        jSONObject.put(StringDecoder.decodeString(""), this.reserved);
        return jSONObject;
    }
}
