// Stand-in for the game's server (not the real one): shop, chips, gold, items, VIP and the spin wheels. To be filled in.
package stub.server;

final class EconomyOps {
    private EconomyOps() {}

    static void register(GameServer s) {}
}
