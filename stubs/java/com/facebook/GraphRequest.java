// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper,
// with the signed-in account's fields named in the "fields" parameter (id and name by default),
// read from the sign-in service's account file (see FacebookSdk).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Properties;

/**
 * A request for the signed-in user's profile.
 */
public class GraphRequest {

    /** Receives the answer's JSON object (null on error) and the whole response. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;

    private final GraphJSONObjectCallback callback;

    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the profile of the token's user. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers the callback later, on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        try {
            Properties account = FacebookSdk.readAccount();
            if (account == null || !accessToken.getUserId().equals(account.getProperty("id"))) {
                return new GraphResponse(null, "user " + accessToken.getUserId() + " is not the account in " + FacebookSdk.accountFile());
            }
            JSONObject me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String value = account.getProperty(field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
            return new GraphResponse(me, null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
