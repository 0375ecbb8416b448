/*
 * Holds one tournament event entry as public fields only, with no behavior of its own; other code
 * fills and reads them.
 */
package GameClass;

public class JoinTournEvent {
	
	public int no;
	public String tourneventid;
    public String vipID;
    public String playerid;
    public long level;
    public boolean isend;    
    public int gamewincount;
    public long level_point;
    public int gamewinxcount;
    public int gamechip;
    public int gamengo;
    public String reward;
    
    public String tourneventtype;
    
}
