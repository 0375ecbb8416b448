// Stand-in for the game's server (not the real one): tournaments and events (ZGetTournamentEvent3, ZJoinTournamentEvent3). To be filled in.
package stub.server;

final class TournamentOps {
    private TournamentOps() {}

    static void register(GameServer s) {}
}
