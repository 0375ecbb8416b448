// Stand-in for the Facebook Android SDK: only what Run, Login and the BG2 scenes use; signs in one local profile from system properties, no Facebook server is reached.
package com.facebook.share.widget;

/** Run only declares a field of this type; nothing is ever shared. */
public class ShareDialog {
}
