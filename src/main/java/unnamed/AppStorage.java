package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's private storage folders.
 */
public final class AppStorage {
    private static AppStorage instance;
    /** Cache of images fetched from the network. */
    public final File imageCacheDir;

    private AppStorage(Context context) {
        imageCacheDir = new File(context.getCacheDir(), "images");
    }

    public static synchronized AppStorage getInstance(Context context) {
        if (instance == null) instance = new AppStorage(context.getApplicationContext());
        return instance;
    }
}
