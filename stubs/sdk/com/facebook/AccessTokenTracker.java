// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook;

/**
 * Empty here; the SDK's tracker reports token changes.
 */
public abstract class AccessTokenTracker {
}
