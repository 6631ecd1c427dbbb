/*
 * Drives an app download, started through the VIP page's web bridge, all the way to install.
 * BackendStandIn serves a random APK, and the page registers a callback for downloadingApp events
 * before it calls downloadAppAsync. The test then checks the install intent, the saved bytes, and
 * the events and statuses the page sees, and finally simulates a system install. Page helpers post
 * JSON messages into the WebView and read the last JavaScript the app ran there.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.quaritor.business.main.view.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.Page;

/** An app download a page starts: the APK the stand-in serves, the page's status, the install prompt, the install. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadManagerTest {
    private static final String PKG = "com.example.game";

    /** The data of the page's last downloadingApp event. */
    private static JSONObject event(WebView web) throws Exception {
        String js = Page.lastJs(web);
        // Takes the text between the first '(' and the last ')' of the last JavaScript call, so a
        // call like cb({...}) yields its JSON argument, and returns that argument's data object.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("data");
    }

    private static int status(WebView web) throws Exception {
        // Queries the sync status for PKG alone and reads the first entry of data.data.
        return Page.call(web, "appDownloadStatusSync", "{\"package_list_and\":[\"" + PKG + "\"]}")
                .getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("status");
    }

    @Test
    public void pageStartedDownloadCompletesAndOffersTheInstall() throws Exception {
        MainActivity main = AppBoot.startMain();
        byte[] apk = new byte[200_000];
        // A fixed seed makes the 200,000 served bytes the same on every run.
        new Random(8).nextBytes(apk);
        BackendStandIn.offerUpdate("9.9.9", 1, apk);
        // The finally block withdraws the offer even when an assertion fails.
        try {
            WebView web = Page.webView(main.vipPage);
            // Registering the dl callback first lets event() read the downloadingApp notifications
            // the download sends.
            Page.post(web, "{\"method\":\"SHBridge.registerMethodAsync\",\"callback\":\"dl\",\"params\":{\"msg\":\"downloadingApp\"}}");
            Page.call(web, "downloadAppAsync", "{\"url\":\"http://127.0.0.1:18080/download/update.apk\",\"pkg\":\"" + PKG + "\"}");
            // The download finishes on other threads; the wait ends when the main activity has
            // started something, which the next lines expect to be the install prompt.
            Page.await(() -> shadowOf(main).peekNextStartedActivity() != null);

            // the install prompt, through the FileProvider, for the bytes the stand-in served
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
            File file = new File(ApkDownloadManager.getInstance().getApkPath(PKG));
            assertEquals(FileProvider.getUriForFile(main, "com.quaritor.lscompress.fileprovider", file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            JSONObject done = event(web);
            assertEquals(PKG, done.getString("pkgName"));
            // Status 3 with progress 100 is expected both in the last event and from the sync
            // query.
            assertEquals(3, done.getInt("status"));
            assertEquals(100, done.getInt("progress"));
            assertEquals(3, status(web));
            // the page asks for the install itself, with the APK the download left in the app's folder
            Page.call(web, "installAppV2Async", "{\"apkPath\":\"" + file + "\",\"package_name\":\"" + PKG + "\"}");
            // The page's own install request must open the same FileProvider URI as the first
            // prompt.
            assertEquals(install.getData(), shadowOf(main).getNextStartedActivity().getData());

            // Android installs it: the receiver the bridge registered marks it installed and opens it
            Application app = RuntimeEnvironment.getApplication();
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            // The package, a launcher activity and its MAIN/LAUNCHER filter are registered so that
            // a launch intent for PKG can resolve.
            packages.installPackage(info);
            ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
            // The broadcast's data uses the package: scheme, as PACKAGE_ADDED does; AppBoot.idle
            // lets the registered receiver run before the checks.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
            AppBoot.idle();
            assertEquals(5, event(web).getInt("status"));
            assertEquals(5, status(web));
            // The launch is started from the application context, so it is read from the
            // application's shadow rather than from the activity's.
            assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        } finally {
            BackendStandIn.offerUpdate(null, 0, null);
        }
    }
}
