/*
 * Runs app start-up. init fills AppGlobals, records whether this is the first launch and
 * pre-initialises the common SDK with CustomParams. It then sets up crash reporting, images,
 * networking and activity tracking, and patches the Toast service on some API levels. startSdks
 * does the remaining work only after the privacy policy is agreed, and at most once.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.house.House;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class AppInitializer {

   /**
    * Set after startSdks has done its steps once; later calls then do nothing.
    */
   private static boolean initialized = false;

   public static void init(Application application) {
      Context context = application.getApplicationContext();
      // AppGlobals must be filled first, because later steps such as CustomParams and WxPayManager
      // read AppGlobals.context.
      AppGlobals.initialized = false;
      AppGlobals.debugMode = false;
      AppGlobals.application = application;
      AppGlobals.context = context;

      AppStartup.loadUrls(context);
      AppStartupExtra.init(context);

      // The flag defaults to true and is stored as false on the first run, so isFirstOpen is true
      // only until that write has happened.
      boolean isFirstOpen = SpUtils.getBoolean("is_app_first_open", Boolean.TRUE);
      if (isFirstOpen) {
         SpUtils.putBoolean("is_app_first_open", Boolean.FALSE);
      }
      AppInfoUtils.setFirstOpen(isFirstOpen);

      House.ck(false);
      Context appContext = application.getApplicationContext();
      String xmAppId = appContext.getResources().getString(R.string.at);
      CustomParams customParams = new CustomParams();
      XMCommonConfig config = new XMCommonConfig.Builder().setAppTypeId(xmAppId).setAppQid(AppInfoUtils.getQid(appContext)).setSmallVer(AppInfoUtils.getSmallVersion(appContext)).setTest(false).setCustomParams(customParams).setExecutorService(ExecutorHolder.getInstance()).build();
      // preInit only; the full SDK init happens in SdkInitializer, which startSdks calls after
      // privacy agreement.
      XMCommonManager.getInstance().preInit(application, config);

      Context sdkCtx = application.getApplicationContext();
      try {
         // A failure in crash-report setup is printed and start-up carries on.
         CrashReportInitializer.init(sdkCtx);
      } catch (Exception e) {
         e.printStackTrace();
      }
      ImageLoader.init(AppStorage.getInstance(sdkCtx));
      NetworkConfig.client = new NetworkClient(sdkCtx);
      NetworkManager.init(NetworkConfig.client);
      ActivityLifecycleTracker.register(application);

      // On these API levels, Toast's notification service is wrapped in a proxy
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
         try {
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManagerObj = getServiceMethod.invoke(null);
            ToastServiceProxy iNotificationManagerProxy = new ToastServiceProxy(iNotificationManagerObj);
            Object iNotificationManagerProxyInstance = Proxy.newProxyInstance(iNotificationManagerProxy.target.getClass().getClassLoader(), iNotificationManagerProxy.target.getClass().getInterfaces(), iNotificationManagerProxy);
            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            sServiceField.set(iNotificationManagerObj, iNotificationManagerProxyInstance);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      startSdks(application);
   }

   public static void startSdks(Application application) {
      // A call before agreement does nothing and leaves initialized false, so a later call can
      // still do the work.
      if (AppFlags.isPrivacyPolicyAgreed() && !initialized) {
         LoginManager.init(application);
         SdkInitializer.init();
         initModules(application);
         fetchAttribution();
         AnalyticsInit.uploadAppList();
         initialized = true;
      }
   }

   private static void initModules(Application application) {
      PushInitializer.init(application.getApplicationContext());
      ShareInitializer.register(application);
      ActivityLifecycleTracker.register(application);
      // The listener is run once by hand so the current foreground state is acted on before it is
      // registered for later changes.
      stateListener.onStateChanged();
      ActivityLifecycleTracker.addListener(stateListener);
   }

   /**
    * Going to the background resets AppNavigator.lastTarget to "null". Coming to the foreground,
    * or a state change seen while in the foreground, stops the PollingReplyHolder.
    */
   private static ActivityLifecycleTracker.AppStateListener stateListener = new ActivityLifecycleTracker.AppStateListener() {
      @Override
      public void onBackground() {
         AppNavigator.lastTarget = "null";
      }

      @Override
      public void onForeground() {
         PollingReplyHolder.getInstance().stop();
      }

      @Override
      public void onStateChanged() {
         boolean visible = ActivityLifecycleTracker.isAppForeground();
         if (visible) {
            ActivityStack.getTopActivity();
            PollingReplyHolder.getInstance().stop();
         }
      }
   };

   private static void fetchAttribution() {
      // Both callbacks are empty, so the attribution result is not used here.
      XMCommonManager.getInstance().fetchAttributionInfo(new IAttributionInfoCallback() {
         @Override
         public void onSuccess(String date, String load) {
         }

         @Override
         public void onFail() {
         }
      });
   }
}
