// Stand-in for the game's server (not the real one): game tables (GetNewGamePrivate3, CheckinNewGame2, GameRunning ops). To be filled in.
package stub.server;

final class TableOps {
    private TableOps() {}

    static void register(GameServer s) {}
}
