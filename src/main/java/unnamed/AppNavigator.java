package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;

import java.util.Map;

public final class AppNavigator {

   /**
    * Uses the string "null" as its empty value rather than a null reference.
    */
   public static String lastTarget = "null";

   /**
    * Relaunches the app through its launcher intent. A positive target is sent as intent_tag along
    * with any extras; zero or less sends only open_self.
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

   /**
    * gowhere selects the target. Without it, the main screen is started if absent; otherwise the
    * request is handled as target 2.
    */
   public static void navigate(Context context, String url, Map<String, String> map) {
      if (map.containsKey("gowhere") && !TextUtils.isEmpty(map.get("gowhere"))) {
         open(context, UrlUtils.parseTarget(map.get("gowhere")), url);
      } else if (!isMainActivityOpen()) {
         startMain(context, 0, (Bundle) null);
      } else {
         open(context, 2, "");
      }
   }

   /**
    * Used when the main activity is absent. Only target 1 with a URL and target 4 pass intent_tag;
    * targets 2, 3 and unknown targets start plainly.
    */
   private static void route(Context context, int target, String url) {
      switch (target) {
         case 1:
            if (!TextUtils.isEmpty(url)) {
               Bundle extras = new Bundle();
               extras.putString("intent_url", url);
               startMain(context, target, extras);
            } else {
               startMain(context, 0, (Bundle) null);
            }
            break;
         case 2:
            startMain(context, 0, (Bundle) null);
            break;
         case 3:
         default:
            startMain(context, 0, (Bundle) null);
            break;
         case 4:
            startMain(context, target, (Bundle) null);
      }
   }

   /**
    * Used when the main activity is already open. Without a URL, it opens the home page only when
    * the app is in the background.
    */
   public static void handleTarget(Context context, int target, String url) {
      Activity activity = ActivityStack.getTopActivity();
      switch (target) {
         case 1:
            if (!TextUtils.isEmpty(url)) {
               // With a URL nothing is started here; these checks only return early.
               if (!(activity instanceof CommonH5Activity)) {
                  return;
               }
               if (!url.equals(((CommonH5Activity) activity).url)) {
                  return;
               }
            } else if (!AppHelper.isAppForeground()) {
               LoginNavigator.openHomePage(context);
            }
            break;
         case 2:
            if (!AppHelper.isAppForeground()) {
               LoginNavigator.openHomePage(context);
            }
            break;
         default:
            if (!AppHelper.isAppForeground()) {
               LoginNavigator.openHomePage(context);
            }
      }
   }

   public static boolean isMainActivityOpen() {
      return ActivityStack.isActivityOpen(MainActivity.class.getCanonicalName());
   }
}
