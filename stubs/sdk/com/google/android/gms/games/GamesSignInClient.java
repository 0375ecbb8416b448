// Stand-in for the Play Games Services v2 SDK: only what Run and Login call; signs in one local player from system properties, no Google server is reached.
package com.google.android.gms.games;

public final class GamesSignInClient {
    GamesSignInClient() {}

    /** The local player is always signed in, so there is nothing to do. */
    public void signIn() {}
}
