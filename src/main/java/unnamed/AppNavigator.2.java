package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;

public final class AppNavigator {

    public static void clearCache() {
        // Clearing the cache here means logging the account out, using the application context.
        AccountHelper.getInstance(AppContext.context).logout();
    }

    /**
     * 打开第一个tab页
     */
    public static void openHomePage(Context context) {
        Bundle bundle = new Bundle();
        // MainActivity reads "to_switch_page" to pick a tab; 1, 2 and 3 select the first to third
        // tabs.
        bundle.putInt("to_switch_page", 1);
        ActivityLauncher.startActivity(context, MainActivity.class, bundle);
    }

    public static void openUrlInH5(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs a new task, otherwise Android
        // throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开第二个tab页
     */
    public static void openSecondTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("to_switch_page", 2);
        ActivityLauncher.startActivity(context, MainActivity.class, bundle);
    }

    public static boolean openUri(Context context, String uri) {
        // Returns false when the URI cannot be opened, for example when no app handles it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Always a new task, so any context works here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** Launch an installed package. */
    public static boolean launchApp(Context context, String packageName)  {
        try {
            // getLaunchIntent may return null; any exception thrown while starting is caught and
            // reported as false.
            context.startActivity(getLaunchIntent(context, packageName));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打开第三个tab页，{@link com.quaritor.business.main.view.activity.MainActivity}
     */
    public static void openThirdTab(Context context, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("to_switch_page", 3);
        // Only the third tab receives extra data, the title.
        bundle.putString("to_switch_page_data", title);
        ActivityLauncher.startActivity(context, MainActivity.class, bundle);
    }

    /**
     * Returns an intent that can be used to launch an installed package.
     */
    private static Intent getLaunchIntent(Context context, String pkgName) {
        Intent intent = null;
        try {
            // Returns null when the package has no launcher activity; putExtra then throws, and
            // null is returned.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

}
