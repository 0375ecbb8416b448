// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.MainThread;

/**
 * Answers "me" (id, first_name) and "me/friends" or "<id>/friends" (a "data" array of {id, first_name}
 * plus a "paging" object, all on one page) for the signed-in local profile. Other paths, or no access
 * token, answer with an error. Properties: stub.fb.firstName (default "Fbuser"), stub.fb.friends
 * ("id:name,id:name", default none). Callbacks come later on the main looper.
 */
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
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        // The HTTP method is ignored and the parameters never shape the answer, so a request for
        // other fields or a limit still gets the fixed id and first_name; the SDK sends both to
        // the Graph API.
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        MainThread.post(() -> {
            GraphResponse response = answer();
            if (callback != null) callback.onCompleted(response);
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        String path = graphPath == null ? "" : graphPath;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        if (path.startsWith("/")) path = path.substring(1);
        String[] parts = path.split("/");
        boolean self = parts[0].equals("me") || parts[0].equals(accessToken.userId);
        try {
            if (self && parts.length == 1) {
                return new GraphResponse(person(accessToken.userId, System.getProperty("stub.fb.firstName", "Fbuser")), null);
            }
            if (self && parts.length == 2 && parts[1].equals("friends")) {
                return new GraphResponse(friends(), null);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + path));
    }

    private static JSONObject person(String id, String firstName) throws JSONException {
        return new JSONObject().put("id", id).put("first_name", firstName);
    }

    private static JSONObject friends() throws JSONException {
        JSONArray data = new JSONArray();
        for (String entry : System.getProperty("stub.fb.friends", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon < 0) continue;
            data.put(person(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim()));
        }
        JSONObject cursors = new JSONObject();
        if (data.length() > 0) {
            cursors.put("before", data.getJSONObject(0).getString("id"));
            cursors.put("after", data.getJSONObject(data.length() - 1).getString("id"));
        }
        return new JSONObject().put("data", data).put("paging", new JSONObject().put("cursors", cursors));
    }
}
