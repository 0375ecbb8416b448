// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** Non-null while the local profile is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        // Always false here; the SDK's token compares its expiry with the current time.
        return false;
    }
}
