// Stand-in for the Facebook Android SDK 4.x class com.facebook.GraphRequest (not the SDK's code).
// No network: "me" answers {"id", "name"} of the signed-in user (standin.services.FacebookStandin) and
// "me/invitable_friends" answers {"data": [{"id", "name"}, ...]} from the friends the hook was given. A request
// without an access token, without a signed-in user of that token, or for another path fails (no JSON object).
// The "fields" parameter and the HTTP method do not change the answer.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.services.FacebookStandin;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private final GraphJSONObjectCallback objectCallback;
    private Bundle parameters = new Bundle();
    private HttpMethod httpMethod = HttpMethod.GET;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback,
            GraphJSONObjectCallback objectCallback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
        this.objectCallback = objectCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, callback);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback, null);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /** Answers on the calling thread and hands the answer to the callback before returning it. */
    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        if (objectCallback != null) {
            objectCallback.onCompleted(response.getJSONObject(), response);
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    private GraphResponse answer() {
        String[] user = FacebookStandin.user();
        if (accessToken == null || user == null || !user[0].equals(accessToken.getUserId())) {
            return new GraphResponse(null, "no signed-in user for this access token");
        }
        String path = graphPath == null ? "" : graphPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (path.equals("me")) {
                return new GraphResponse(person(user[0], user[1]), null);
            }
            if (path.equals("me/invitable_friends")) {
                JSONArray data = new JSONArray();
                for (String[] friend : FacebookStandin.invitableFriends()) {
                    data.put(person(friend[0], friend[1]));
                }
                JSONObject object = new JSONObject();
                object.put("data", data);
                return new GraphResponse(object, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(null, "unknown graph path " + graphPath);
    }

    private static JSONObject person(String id, String name) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("name", name);
        return object;
    }
}
