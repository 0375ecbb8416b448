/*
 * Plain holder; the tests read itemvolumn as a count and itemtimeinterval in seconds.
 */
package GameClass;

/** An item that the player holds, as PlayerInfo reads it. */
public class MyItem {
	public String itemid;
	public String itemplayerid;
	public String itemtype;
	public int itemvolumn;
	public double itemtimeinterval;
}
