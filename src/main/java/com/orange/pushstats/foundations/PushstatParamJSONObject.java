package com.orange.pushstats.foundations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics parameters: a value not set is sent as an empty string, so every key is present.
 */
public class PushstatParamJSONObject extends JSONObject {

    public JSONObject put(String name, String value) throws JSONException {
        return super.put(name, value == null ? "" : value);
    }
}
