/*
 * Pairs an owner player id with that meld's list of CardBorn entries.
 */
package GameClass;

import java.util.ArrayList;

/** One meld on the table: its owner and its cards. */
public class MyCardBorn {
	public String owner_player_id;
	public ArrayList<CardBorn> cardborn;
}
