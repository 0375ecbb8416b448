/*
 * Callback taking two Strings, in the order the caller passes them.
 */
package Util;

public interface MyCallback2P {
	void callbackCall(String a, String b);
}
