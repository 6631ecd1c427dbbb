/*
 * Routes the app to a screen from a wake-up URL and its parameters, and has helpers that open
 * MainActivity tabs, H5 pages, URIs and other apps. navigate turns the "gowhere" value into an
 * integer target. open then acts on that target through handleTarget when MainActivity is on the
 * activity stack. Otherwise it goes through route, which relaunches the app's own launch intent
 * with the target in intent_tag and the url in intent_url.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;

import java.util.Map;

public final class AppNavigator {

   /**
    * Set to the string "null", not to null, when the app goes to the background (see
    * AppInitializer).
    */
   public static String lastTarget = "null";

   /**
    * The url an H5 page that woke the app wants to return to (the "backurl" parameter).
    */
   public static String backUrl;

   /**
    * Uses this package's launch intent in a new task. A positive target is stored as intent_tag in
    * extras, which are created if null. Zero or less marks the intent with open_self and drops
    * extras. For example, target 1 with url x sends intent_tag=1 and intent_url=x.
    */
   private static void startMain(Context context, int target, Bundle extras) {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (target > 0) {
         if (extras == null) {
            extras = new Bundle();
         }
         extras.putInt("intent_tag", target);
         intent.putExtras(extras);
      } else {
         intent.putExtra("open_self", true);
      }
      context.startActivity(intent);
   }

   private static void open(Context context, int target, String url) {
      if (isMainActivityOpen()) {
         handleTarget(context, target, url);
      } else {
         route(context, target, url);
      }
   }

   public static void navigate(Context context, String url, Map<String, String> map) {
      // A present, non-empty gowhere decides the target. Without one, an app whose main screen is
      // not open just starts it, and one whose main screen is open is treated as target 2 with no
      // url.
      if (map.containsKey("gowhere") && !TextUtils.isEmpty(map.get("gowhere"))) {
         open(context, UrlUtils.parseTarget(map.get("gowhere")), url);
      } else if (!isMainActivityOpen()) {
         startMain(context, 0, null);
      } else {
         open(context, 2, "");
      }
   }

   private static void route(Context context, int target, String url) {
      // Only target 1 with a url and target 4 pass the target on. Targets 2, 3 and unknown values
      // start the main screen plainly. Case 4 comes last, so it needs no break.
      switch (target) {
         case 1:
            if (!TextUtils.isEmpty(url)) {
               Bundle extras = new Bundle();
               extras.putString("intent_url", url);
               startMain(context, target, extras);
            } else {
               startMain(context, 0, null);
            }
            break;
         case 2:
            startMain(context, 0, null);
            break;
         case 3:
         default:
            startMain(context, 0, null);
            break;
         case 4:
            startMain(context, target, null);
      }
   }

   public static void handleTarget(Context context, int target, String url) {
      // The top activity is read so target 1 can skip reopening an H5 page that already shows the
      // same url.
      Activity activity = ActivityStack.getTopActivity();
      switch (target) {
         case 1:
            if (!TextUtils.isEmpty(url)) {
               // With a URL the page is opened, unless it is already the top page.
               if (!(activity instanceof CommonH5Activity)) {
                  openUrlInH5(context, url);
                  return;
               }
               if (!url.equals(((CommonH5Activity) activity).url)) {
                  openUrlInH5(context, url);
                  return;
               }
            } else if (!ActivityLifecycleTracker.isAppForeground()) {
               openHomePage(context);
            }
            break;
         case 2:
            if (!ActivityLifecycleTracker.isAppForeground()) {
               openHomePage(context);
            }
            break;
         default:
            if (!ActivityLifecycleTracker.isAppForeground()) {
               openHomePage(context);
            }
      }
   }

   public static boolean isMainActivityOpen() {
      return ActivityStack.isActivityOpen(MainActivity.class.getCanonicalName());
   }

   /**
    * Opens the page a launch intent names (intent_tag/intent_url, see startMain): target 1 opens
    * its url in the H5 page, target 4 the VIP tab; other targets only bring up the main screen.
    */
   public static void openPage(Context context, int target, String url) {
      if (target == 1 && !TextUtils.isEmpty(url)) {
         openUrlInH5(context, url);
      } else if (target == 4) {
         openThirdTab(context, null);
      }
   }

    public static void logout() {
        // Logs the account out, using the application context.
        AccountManager.getInstance(AppGlobals.context).logout();
    }

    /**
     * 打开第一个tab页
     */
    public static void openHomePage(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("to_switch_page", 1);
        ActivityLauncher.startActivity(context, MainActivity.class, bundle);
    }

    public static void openUrlInH5(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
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
        // Returns false when parsing or starting fails, for example when no app handles the URI.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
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
            // Any exception thrown while starting is printed and gives false.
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
        // title may be null, as openPage passes it; it travels as to_switch_page_data.
        bundle.putString("to_switch_page_data", title);
        ActivityLauncher.startActivity(context, MainActivity.class, bundle);
    }

    /**
     * Returns an intent that can be used to launch an installed package.
     */
    private static Intent getLaunchIntent(Context context, String pkgName) {
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // Marks the launch with open_self, as startMain does for target 0. If the package has
            // no launch intent, the NullPointerException from this line is caught and null is
            // returned.
            intent.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

}
