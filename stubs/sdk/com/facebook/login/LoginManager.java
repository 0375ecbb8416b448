// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

import stub.MainThread;

/**
 * Log-in always succeeds with the local profile: properties stub.fb.id (default "1000001") and
 * stub.fb.firstName (default "Fbuser"). The result reaches the callback registered last, later on
 * the main looper, so a callback registered just after logIn still gets it.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored, unlike the SDK, which routes results through it.
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored: no login screen opens and no permissions are
     * recorded, unlike the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        MainThread.post(() -> {
            String id = System.getProperty("stub.fb.id", "1000001");
            AccessToken token = new AccessToken("stub-fb-token-" + id, id);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(id, System.getProperty("stub.fb.firstName", "Fbuser")));
            FacebookCallback<LoginResult> cb = callback;
            if (cb != null) cb.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
