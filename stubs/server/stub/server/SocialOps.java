// Stand-in for the game's server (not the real one): friends, profiles, blocking, mail and invitations. To be filled in.
package stub.server;

final class SocialOps {
    private SocialOps() {}

    static void register(GameServer s) {}
}
