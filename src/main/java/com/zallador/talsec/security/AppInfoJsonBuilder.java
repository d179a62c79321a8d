package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoJsonBuilder {
    public static final String appNameKey = StringDecoder.decode("");
    public static final String versionKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String permissionsKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String packageKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String signatureKey = StringDecoder.decode(StringDecoder.unpack(""));

    public JSONObject toJson(AppInfoSource source) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(StringDecoder.decode(""), source.getDeviceInfo().getName());

        String[] permissions = source.getDeviceInfo().getWarnings();

        if (permissions != null && permissions.length >= 1) {
            json.put(StringDecoder.decode(StringDecoder.unpack("")), permissions[0]);

            if (permissions.length > 1) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < permissions.length; i++)
                    jsonArray.put(permissions[i]);

                json.put(StringDecoder.decode(StringDecoder.unpack("")), jsonArray);
            }
        }

        String packageName = source.getDeviceInfo().getStatus();
        packageName = packageName != null ? packageName
                : StringDecoder.decode(StringDecoder.unpack(""));
        json.put(StringDecoder.decode(StringDecoder.unpack("")), packageName);

        String signature = source.getDeviceInfo().getValue();
        signature = signature != null ? signature
                : StringDecoder.decode(StringDecoder.unpack(""));
        json.put(StringDecoder.decode(StringDecoder.unpack("")), signature);

        return json;
    }
}
