package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateChainEntry extends CertificateJsonMapper {
    public final String host;
    public final List<X509Certificate> certificates;

    /**
     * Certificate chain stored under a specific host
     * @param host Key under which the certificates are written
     * @param certificates A list of certificates
     */
    public CertificateChainEntry(String host, List<X509Certificate> certificates) {
        this.host = host;
        this.certificates = certificates;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        if (certificates != null) {
            JSONArray certificatesArray = new JSONArray();
            for (X509Certificate certificate : certificates) {
                if (certificate != null) {
                    certificatesArray.put(certificateToJson(certificate));
                }
            }
            json.put(host, certificatesArray);
        }
    }
}
