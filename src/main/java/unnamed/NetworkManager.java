/*
 * Stores the given NetworkClient in a static field through init; client is null before init runs.
 */
package unnamed;

/**
 * Holds the network client set up at start-up.
 */
public final class NetworkManager {
    public static NetworkClient client;

    public static void init(NetworkClient networkClient) {
        client = networkClient;
    }
}
