/*
 * Holds a friend's player ID, name (empty by default) and status.
 */
package GameClass;

public class FriendData {
	public String PlayerID;
	public String PlayerName = "";
	public String Status;
}
