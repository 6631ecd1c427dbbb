/*
 * A single static slot for a NetworkClient, null until something assigns it.
 */
package unnamed;

/**
 * The network client set up at start-up.
 */
public final class NetworkConfig {
    public static NetworkClient client;
}
