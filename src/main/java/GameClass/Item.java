/*
 * Plain field holder with no behaviour; an empty element leaves an int at 0 and a String null.
 */
package GameClass;

/** An item on sale, as ItemsInfo reads it. */
public class Item {
	public String itemsid;
	public String itemsaleid;
	public boolean issaleenable;
	public String itemtype;
	public int itemvolumn;
	public int itemexpireday;
	public int pricechip;
	public int pricegold;
	public int itemsubvolumn;
}
