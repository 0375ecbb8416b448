// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook;

import android.content.Intent;

/** Sign-in results reach the callback directly (see LoginManager), so no activity result is ever ours. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
