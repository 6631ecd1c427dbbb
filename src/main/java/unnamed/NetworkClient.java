/*
 * Plain holder of one Context, set once in the constructor and exposed as a final field.
 */
package unnamed;

import android.content.Context;

/**
 * Network client of the app's second (download) layer; holds the application context.
 */
public final class NetworkClient {
    public final Context context;

    public NetworkClient(Context context) {
        this.context = context;
    }
}
