/*
 * Callback with no arguments; NewsDetail's callbackIsLoad holds one, which LobbyTest wraps.
 */
package Util;

public interface MyCallback {
	void callbackCall();
}
