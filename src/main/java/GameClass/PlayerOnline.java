/*
 * Plain record of one online player's status, with string defaults.
 */
package GameClass;

public class PlayerOnline{
	public String PlayerID="-",Server3IP="-",Server5IP="-",GameID="-",CityID="-",PlayerName="-",isPrivate="false",GameStatus="-",
			PlayerIDFollow="-",AnswerFollow="-";
}
