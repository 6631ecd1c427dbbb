/*
 * Checks the CompressPage inside MainActivity's ViewPager in two ways. After scrolling, the last
 * entry must sit fully above tabBar. Each entry after the first must start its own activity with
 * no IMPORT_PATH extra, and FileSelectorActivity must also get the external storage path as
 * dir_path. External storage is mounted and read/write permissions are granted before the app
 * starts.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.activity.CompressCategoryActivity;
import com.quaritor.business.compress.activity.DocumentAudioActivity;
import com.quaritor.business.compress.activity.DocumentCategoryActivity;
import com.quaritor.business.compress.activity.DocumentZipActivity;
import com.quaritor.business.compress.activity.DownloadCategoryActivity;
import com.quaritor.business.compress.activity.FileSelectorActivity;
import com.quaritor.business.compress.activity.PictureCategoryActivity;
import com.quaritor.business.compress.activity.PictureVideoActivity;
import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import testutil.AppBoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompressPageTest {

    /** Each entry of the compress tab starts its screen in compress mode, and that screen comes up. */
    @Test
    public void entriesStartTheirScreens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppBoot.startMain();
        ViewPager pager = main.findViewById(R.id.s6);
        CompressPage page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // If no pager child is a CompressPage, page stays null and the next line throws
            // NullPointerException.
            if (pager.getChildAt(i) instanceof CompressPage) page = (CompressPage) pager.getChildAt(i);
        }
        ScrollView scroll = (ScrollView) page.getChildAt(0);
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        // every entry can be scrolled clear of the tab bar
        int[] tabBar = new int[2];
        main.findViewById(R.id.n2).getLocationInWindow(tabBar);
        // Scrolling by the full list height reaches the end, because ScrollView clamps the
        // position to its range.
        scroll.scrollTo(0, list.getHeight());
        View lastEntry = list.getChildAt(list.getChildCount() - 1);
        int[] last = new int[2];
        lastEntry.getLocationInWindow(last);
        // The height check keeps an unmeasured list, whose entries all sit at zero, from passing.
        // The last entry's bottom must not go past tabBar's top in window coordinates.
        assertTrue(list.getHeight() > 0 && last[1] + lastEntry.getHeight() <= tabBar[1]);
        Class<?>[] screens = {CompressCategoryActivity.class, FileSelectorActivity.class, DocumentZipActivity.class,
                PictureCategoryActivity.class, PictureVideoActivity.class, DocumentAudioActivity.class,
                DocumentCategoryActivity.class, DownloadCategoryActivity.class};
        // The list has one child more than there are screens, and the first child is skipped, so
        // entry i+1 maps to screens[i].
        assertEquals(screens.length + 1, list.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            list.getChildAt(i + 1).performClick();
            // peek leaves the intent queued for AppBoot.next(main), which returns the screen; that
            // screen must still be running.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertTrue(TextUtils.isEmpty(intent.getStringExtra("IMPORT_PATH")));
            if (screens[i] == FileSelectorActivity.class) {
                assertEquals(FileManager.EXTERNAL_STORAGE_PATH, intent.getStringExtra("dir_path"));
            }
            Activity screen = AppBoot.next(main);
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
