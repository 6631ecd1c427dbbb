package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityLauncher {

    /** Starts the activity class with the extras (may be null); a non-Activity context starts a new task. */
    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) intent.putExtras(extras);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context, Class<?> activityClass, Bundle extras) {
        startActivity(context, activityClass, extras);
    }
}
