// Stand-in for the game's server (not the real one): a player's presence, as reported by CheckFriendOnline and
// shown to friends (contract §6 PlayerOnlineInfo, §9 invite/follow).
package stub.server;

public class Presence {
    public final String playerId;
    public String name = "-", cityId = "-", gameId = "-", server3 = "-", server5 = "-", isPrivate = "false", gameStatus = "-";
    public String follow = "-", answer = "-";   // PlayerIDFollow, AnswerFollow (ok | invite | -)
    public long followAt, seenAt;               // epoch ms: when follow/answer were set; last CheckFriendOnline

    Presence(String playerId) { this.playerId = playerId; }

    /** Sets a pending invite/follow; it is dropped after stub.followSeconds. */
    public void follow(String otherId, String answer) { follow = otherId; this.answer = answer; followAt = System.currentTimeMillis(); }
    public void clearFollow() { follow = "-"; answer = "-"; }
    public boolean online(GameServer s) { return System.currentTimeMillis() - seenAt < s.onlineSeconds * 1000; }

    public String xml() {
        return "<PlayerOnlineStatus>" + GameServer.el("PlayerID", playerId) + GameServer.el("PlayerName", name)
                + GameServer.el("CityID", cityId) + GameServer.el("GameID", gameId) + GameServer.el("Server3IP", server3)
                + GameServer.el("Server5IP", server5) + GameServer.el("isPrivate", isPrivate) + GameServer.el("GameStatus", gameStatus)
                + GameServer.el("PlayerIDFollow", follow) + GameServer.el("AnswerFollow", answer) + "</PlayerOnlineStatus>";
    }
}
