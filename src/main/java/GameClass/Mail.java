/*
 * Plain field holder with no behaviour; every field is public and set directly.
 */
package GameClass;

/** A mail of the player, as PlayerInfo reads it. */
public class Mail {
	public String mailid;
	public String mailtype;
	public String mailfromplayerid;
	public String mailtoplayerid;
	public String mailsubject;
	public String mailcontent;
}
