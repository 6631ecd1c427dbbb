/*
 * Holds seven mutable static base URLs shared across the app; each stays null until the start-up
 * loader assigns it, so an earlier read yields null.
 */
package unnamed;

/**
 * Base URLs of the app's servers. Filled at start-up by {@link AppStartup#loadUrls} from the assets file
 * server.properties; not final, so ApiUrls (which reads them once, when first used) gets the loaded values.
 */
public final class ServerUrls {
    public static String MAIN_H5_URL;
    public static String APPLIST_LOG_URL;
    public static String TYPE_UP_VERSION_URL;
    public static String POLLING_URL;
    public static String ERROR_LOG_URL;
    public static String LOGIN_URL;
    public static String MAIN_APP_URL;
}
