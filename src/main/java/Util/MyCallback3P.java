/*
 * Callback taking three Strings, in the order the caller passes them.
 */
package Util;

public interface MyCallback3P {
	void callbackCall(String a, String b, String c);
}
