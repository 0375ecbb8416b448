// Stand-in for the Play Games Services v2 SDK: only what Run and Login call; signs in one local player from system properties, no Google server is reached.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Properties: stub.games.playerId (default "g1000001"), stub.games.playerName (default "Gplayer"),
 * stub.games.signedIn (default true; false = the current-player task fails, as when not signed in).
 */
public final class PlayersClient {
    PlayersClient() {}

    public Task<Player> getCurrentPlayer() {
        if (!Boolean.parseBoolean(System.getProperty("stub.games.signedIn", "true")))
            return new Task<>(null, new IllegalStateException("Sign-in required"));
        return new Task<>(new Player(
                System.getProperty("stub.games.playerId", "g1000001"),
                System.getProperty("stub.games.playerName", "Gplayer")));
    }
}
