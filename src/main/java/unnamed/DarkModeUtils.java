/*
 * True only when the current configuration's night bits say night; an undefined night mode counts
 * as light.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class DarkModeUtils {
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
