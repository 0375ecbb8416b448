// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook.internal;

/** The BG2 scenes only declare fields of this type; no dialog is ever shown. */
public class WebDialog {
}
