// Stand-in for the Facebook Android SDK 4.x class com.facebook.GraphResponse (not the SDK's code).
// A failed request has no JSON object and an error message.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse[" + (error != null ? "error: " + error : String.valueOf(jsonObject)) + "]";
    }
}
