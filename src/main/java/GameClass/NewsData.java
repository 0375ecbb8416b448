/*
 * Holds the fields of one promotion entry as public members, with no behaviour of its own; callers
 * set and read them.
 */
package GameClass;

public class NewsData {
	public String PromotionID;
	public String PromotionType;
	public String PromotionImageURL; 
	public String PromotionLinkURL; 
	
	public String PromotionGift;
	public boolean isOnlyOne;
	public int PromotionGold;
	public int PromotionChip;
	public String PromotionExtraItem;
	public double timeinterval; 
	public String PromotionCondition;
	
}
