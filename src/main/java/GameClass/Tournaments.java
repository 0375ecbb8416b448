/*
 * Data record for one tournament or event as filled by TournEventInfo, with join holding its
 * JoinTournEvent entries.
 */
package GameClass;

import java.util.ArrayList;

public class Tournaments {
    public String tourneventid;
    public String tourneventtype;
    public boolean isend;
    public long targetgamewincount,targetgamewinxcount,targetgamengo,targetgamechip;
    public int pricechip,pricekey;
    public int joincount;
    public String reward1,reward2,reward3;
    public double timeinterval;
    public ArrayList<Object> join;

    public Tournaments(){
        join = new ArrayList<>();
    }

    /**
     * Replaces join with a new empty list and returns this for chaining.
     */
    public Tournaments init(){
        join = new ArrayList<>();
        return this;
    }
}
