package standin.server;

/**
 * Stand-in server endpoints of one area of the app (see StandInServer).
 */
class OtherDeviceEndpoints {

    static void register(StandInServer server) {
    }
}
