/*
 * Boots the app under Robolectric and follows the chain of activities it starts itself. It then
 * dumps the texts on the final screen, or on a dialog showing above it, and saves a picture of
 * that screen. The looper is idled between hops so that delayed starts, such as timed redirects,
 * get a chance to fire.
 */
package com.quaritor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritor.business.welcome.WelcomeActivity;

import standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): boots the app as Android does under Robolectric, with the backend stand-in running.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * The manifest's Application starts first, then the launcher activity, then each activity the app itself starts;
 * it prints the visible screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Robolectric.setupContentProvider(standin.MediaStoreStandIn.class, "media"); // the host's media index
        // setup() runs create, start, postCreate and resume, so the launcher activity is fully
        // shown before the first hop.
        Activity top = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // At most 10 hops keep a loop of activities from running forever. An activity that waits
        // longer than the 1 s idled per hop before starting the next one ends the chain and is
        // reported as the top screen.
        for (int i = 0; i < 10; i++) {
            // This advances the paused main looper's clock by one second and runs everything due
            // in it, including postDelayed work.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Only explicit intents are followed; getComponent() has to name a class on the test
            // classpath.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, next).setup().get();
        }
        // One more idle lets the last activity's posted and delayed work run before its views are
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View screen = top.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + top.getClass().getName());
        printTexts(screen);
        // getLatestDialog may be one that was already dismissed, so isShowing keeps a closed
        // dialog from replacing the screen.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            // screen is reassigned so the PNG shows the dialog's window instead of the activity.
            screen = dialog.getWindow().getDecorView();
            printTexts(screen);
        }
        writePng(screen, new File("target/screen.png"));
    }

    /**
     * Depth-first in child order; a GONE view and all its children are skipped, while INVISIBLE
     * ones are still printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, File file) throws Exception {
        // A view that was never laid out has width 0, so a 1080 x 1920 canvas is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps areas the view leaves transparent from coming out transparent in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
