package standin.server;

/**
 * Stand-in server endpoints of one area of the app (see StandInServer).
 */
class HomeEndpoints {

    static void register(StandInServer server) {
    }
}
