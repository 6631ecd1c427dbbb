package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Start-up step that fills {@link ServerUrls}, one field per key of assets/server.properties.
 * Must run before ApiUrls is first used.
 */
public final class AppStartup {

    public static void loadUrls(Context context) {
        Properties urls = new Properties();
        try (InputStream in = context.getAssets().open("server.properties")) {
            urls.load(in);
            for (Field field : ServerUrls.class.getFields()) {
                field.set(null, urls.getProperty(field.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
