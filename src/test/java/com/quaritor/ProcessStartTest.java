/*
 * Checks the app's process start under Robolectric twice. The first start comes from Robolectric
 * building the manifest Application. The second is done by hand, after AppBoot.startMain, by
 * clearing the static state a new process would not have and attaching and creating a fresh
 * BaseApplication. Reflection reads the patch client singleton and the patch loader's result
 * intent so that both starts can be compared.
 */
package com.quaritor;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tinkerpatch.sdk.TinkerPatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import testutil.AppBoot;
import unnamed.AppGlobals;
import unnamed.ServerUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessStartTest {

    /** The manifest's Tinker shell starts the app: globals and server bases are set; patches wait for consent. */
    @Test
    public void startSetsGlobalsAndGatesPatchingOnConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment.getApplication() is the Application that Robolectric built from the
        // manifest before this method ran.
        assertTrue(app instanceof BaseApplication);
        assertSame(app, AppGlobals.application);
        assertNotNull(AppGlobals.context);
        assertEquals("http://127.0.0.1:18080", ServerUrls.MAIN_H5_URL);
        TinkerPatch before = patchClient();
        // The TinkerPatch singleton is static, so an earlier test in the same JVM may have left
        // one; it must then belong to a different Application.
        assertTrue(before == null || before.applicationLike.getApplication() != app);
        // Null extras means the loader reported nothing for this first start.
        assertNull(loaderResult(app).getExtras());

        // The patch-client assertions after the restart expect a client bound to the new
        // Application, where none was bound before this call.
        AppBoot.startMain();
        Application again = restart(app);
        assertSame(again, AppGlobals.application);
        assertEquals("http://127.0.0.1:18080", ServerUrls.MAIN_H5_URL);
        TinkerPatch patch = patchClient();
        assertSame(again, patch.applicationLike.getApplication());
        assertEquals("lscompress", patch.conditions.get("FLAVOR"));
        assertTrue(patch.ignoredChannels.contains("googleplay"));
        assertNotNull(loaderResult(again).getExtras());
    }

    /** A new process: no patch client or server bases yet; the manifest's Application is attached and created. */
    private static Application restart(Application old) throws Exception {
        Field instance = TinkerPatch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Reset so that the next equality check proves onCreate set the base URL again.
        ServerUrls.MAIN_H5_URL = null;
        BaseApplication app = new BaseApplication();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection;
        // reusing the old base context keeps the same files and preferences visible.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, old.getBaseContext());
        // attach comes before onCreate, the order Android uses for a new process.
        app.onCreate();
        return app;
    }

    /**
     * The private static field "instance" holds the client; null means none was built in this
     * process.
     */
    private static TinkerPatch patchClient() throws Exception {
        Field instance = TinkerPatch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (TinkerPatch) instance.get(null);
    }

    /** What the patch loader answered at start: an empty intent when it loaded nothing. */
    private static Intent loaderResult(Application app) throws Exception {
        // The field is declared on TinkerApplication, so lookup goes there and not through the
        // BaseApplication subclass.
        Field result = TinkerApplication.class.getDeclaredField("tinkerResultIntent");
        result.setAccessible(true);
        return (Intent) result.get(app);
    }
}
