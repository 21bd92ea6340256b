package com.tradplus.ads.common.serialization;

/** Stand-in for TradPlus's JSON object: hands on to Android's org.json. */
public class JSONObject {
    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
