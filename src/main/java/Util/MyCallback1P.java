/*
 * Callback that takes one String, whose meaning each caller decides.
 */
package Util;

public interface MyCallback1P {
	void callbackCall(String a);
}
