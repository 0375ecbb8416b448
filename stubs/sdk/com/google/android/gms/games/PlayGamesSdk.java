// Stand-in for the Play Games Services v2 SDK: only what Run and Login call; signs in one local player from system properties, no Google server is reached.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {}

    public static void initialize(Context context) {}
}
