// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest, a JSON object or
// an error.
package com.facebook;

import org.json.JSONObject;

/**
 * The answer of a Graph request.
 */
public class GraphResponse {

    private final JSONObject jsonObject;

    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The answer, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse " + (error != null ? "error: " + error : jsonObject) + "}";
    }
}
