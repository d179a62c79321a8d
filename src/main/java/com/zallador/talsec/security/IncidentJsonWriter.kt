/*
 * Turns an int array of incident codes into a JSON array, in the same order, and stores it on the
 * caller's JSONObject under a decoded key, replacing any earlier value there.
 */
package com.zallador.talsec.security

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IncidentJsonWriter(
    private val featureTestingIncidents: IntArray
) : JsonWritable {

    @Throws(JSONException::class)
    override fun writeTo(json: JSONObject) {
        val array = JSONArray()
        for (incident in featureTestingIncidents) array.put(incident)
        json.put(StringDecoder.decode(StringDecoder.preprocess("")), array)
    }
}
