/*
 * Tests MainActivity's extracted-files tab over FileScreens.decompressionDir(): row taps, the edit
 * bar, each row's action sheet, and the rename and new-folder dialogs. Each test seeds the folder
 * through open, which boots the app, writes the files and only then opens the tab. Results are
 * read from started intents, toasts, broadcasts and the files on disk. FileScreens supplies the
 * tap, row, names, dialog, enter and await helpers. assertShared checks shares made through the
 * FileProvider, and assertDeletedAndScanned checks deletions followed by a media scan.
 */
package unnamed;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.compress.activity.CompressActivity;
import com.quaritor.business.compress.activity.DirDetailActivity;
import com.quaritor.business.compress.activity.ZipDetailActivity;
import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.FileScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.FileScreens.await;
import static testutil.FileScreens.dialog;
import static testutil.FileScreens.enter;
import static testutil.FileScreens.names;
import static testutil.FileScreens.row;
import static testutil.FileScreens.tap;

// The extracted-files tab (second tab) over the app's decompression folder, its edit bar and the file dialogs.
@RunWith(RobolectricTestRunner.class)
public class ExtractedFilesViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ExtractedFilesView tab;
    private RecyclerView list;

    /** Boots the app with these files (newest first, folders for names without a dot) and opens the tab. */
    private void open(String... names) throws Exception {
        main = FileScreens.startMain();
        for (int i = 0; i < names.length; i++) {
            File file = new File(FileScreens.decompressionDir(), names[i]);
            if (names[i].contains(".")) {
                // A file's content is its own name.
                Files.write(file.toPath(), names[i].getBytes());
            } else {
                // A folder gets a child folder, so it is never empty.
                new File(file, "inside").mkdirs();
            }
            // Each later name is one minute older: i=0 gets 1,600,000,000,000 ms and i=2 gets
            // 1,599,999,880,000. The arguments' order is therefore the expected newest-first
            // order.
            file.setLastModified(1_600_000_000_000L - i * 60_000L);
        }
        tab = FileScreens.openTab(main);
        list = tab.findViewById(R.id.kp);
    }

    private String path(String name) {
        return new File(FileScreens.decompressionDir(), name).getAbsolutePath();
    }

    private Intent started(Class<?> activity) {
        // getNextStartedActivity consumes the intent, so successive calls check the starts in
        // order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The app started a chooser from its application context, sharing these files through the FileProvider. */
    private void assertShared(String action, String... names) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is started from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, share.getAction());
        // One file comes as a single EXTRA_STREAM URI and several come as a list; the list order
        // must follow the names given.
        List<Uri> uris = names.length == 1 ? Arrays.asList((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))
                : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(names.length, uris.size());
        for (int i = 0; i < names.length; i++) {
            assertShareable(uris.get(i), names[i]);
        }
    }

    /** A FileProvider URI: the provider's paths cover the file (getUriForFile throws otherwise). */
    private static void assertShareable(Uri uri, String name) {
        assertEquals("com.quaritor.lscompress.fileprovider", uri.getAuthority());
        assertEquals(name, uri.getLastPathSegment());
    }

    private void assertDeletedAndScanned(String name) throws Exception {
        // Both parts must hold: the file is gone, and a MEDIA_SCANNER_SCAN_FILE broadcast carried
        // its file URI.
        await(() -> !new File(path(name)).exists() && scanned().contains(Uri.fromFile(new File(path(name)))));
    }

    private List<Uri> scanned() {
        List<Uri> scanned = new ArrayList<>();
        // Collects every scan broadcast the application has sent so far in the test, not only the
        // latest one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(intent.getData());
            }
        }
        return scanned;
    }

    @Test
    public void theTabListsTheFolderNewestFirstAndOpensAFolderAnArchiveAndAFile() throws Exception {
        open("f", "a.zip", "t.txt");
        // The listing follows modification time, newest first, which matches the ordering open
        // gave.
        assertEquals(Arrays.asList("f", "a.zip", "t.txt"), names(list));
        tap(row(list, "f"));
        assertEquals(path("f"), started(DirDetailActivity.class).getStringExtra("dir_path"));
        tap(row(list, "a.zip"));
        assertEquals(path("a.zip"), started(ZipDetailActivity.class).getStringExtra("dir_path"));
        tap(row(list, "t.txt"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The view intent must grant read access to the FileProvider URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertShareable(view.getData(), "t.txt");
    }

    @Test
    public void editModeSelectsAllThenCompressesSharesRenamesAndDeletes() throws Exception {
        open("a.txt", "b.txt");
        View editBar = tab.findViewById(R.id.i5);
        tap(tab.findViewById(R.id.pb));
        assertEquals(View.VISIBLE, editBar.getVisibility());
        tap(tab.findViewById(R.id.h5));
        tap(tab.findViewById(R.id.oz));
        // Sharing both files with ACTION_SEND_MULTIPLE shows that both were selected.
        assertShared(Intent.ACTION_SEND_MULTIPLE, "a.txt", "b.txt");
        tap(tab.findViewById(R.id.oy));
        // With two files selected, rename refuses with a toast instead of opening a dialog.
        assertEquals("重命名只可单个文件进行操作", ShadowToast.getTextOfLatestToast());
        tap(tab.findViewById(R.id.ow));
        Intent compress = started(CompressActivity.class);
        assertEquals(Arrays.asList(path("a.txt"), path("b.txt")), compress.getStringArrayListExtra("compress_file_beans"));
        // Starting the compress screen leaves edit mode, so the bar is hidden again.
        assertEquals(View.GONE, editBar.getVisibility());

        tap(tab.findViewById(R.id.pb));
        tap(row(list, "b.txt"));
        tap(tab.findViewById(R.id.oy));
        Dialog rename = dialog();
        // The rename field is prefilled with the name without its extension.
        assertEquals("a", ((EditText) rename.findViewById(R.id.ez)).getText().toString());
        enter(rename, "");
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        enter(rename, "b");
        // Names keep their extension, so "b" would become b.txt, which already exists, and the
        // rename fails; "c" then succeeds as c.txt.
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        tap(tab.findViewById(R.id.oy));
        enter(dialog(), "c");
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path("c.txt")).exists() && !new File(path("a.txt")).exists());
        assertEquals(Arrays.asList("c.txt", "b.txt"), names(list));

        tap(tab.findViewById(R.id.h5));
        tap(tab.findViewById(R.id.ox));
        // Deletion is asynchronous, so each file is awaited, and then R.id.re must become visible.
        assertDeletedAndScanned("c.txt");
        assertDeletedAndScanned("b.txt");
        await(() -> tab.findViewById(R.id.re).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowsActionSheetCompressesSharesRenamesAndDeletes() throws Exception {
        open("f", "a.txt");
        tap(row(list, "f").findViewById(R.id.gx));
        Dialog sheet = dialog();
        // On a folder's sheet R.id.qj is hidden; on a.txt's sheet below, tapping it shares the
        // file.
        assertEquals(View.GONE, sheet.findViewById(R.id.qj).getVisibility());
        tap(sheet.findViewById(R.id.p2));
        Intent compress = started(CompressActivity.class);
        assertEquals(Arrays.asList(path("f")), compress.getStringArrayListExtra("compress_file_beans"));
        // FROM_KEY depends on what the sheet was opened on: "12" here for a folder, "11" below for
        // a file.
        assertEquals("12", compress.getStringExtra("FROM_KEY"));
        tap(row(list, "a.txt").findViewById(R.id.gx));
        tap(dialog().findViewById(R.id.p2));
        assertEquals("11", started(CompressActivity.class).getStringExtra("FROM_KEY")); // a file's sheet after a folder's

        tap(row(list, "a.txt").findViewById(R.id.gx));
        tap(dialog().findViewById(R.id.qj));
        assertShared(Intent.ACTION_SEND, "a.txt");
        tap(row(list, "a.txt").findViewById(R.id.gx));
        tap(dialog().findViewById(R.id.qe));
        enter(dialog(), "n");
        assertEquals(Arrays.asList("f", "n.txt"), names(list));
        tap(row(list, "n.txt").findViewById(R.id.gx));
        sheet = dialog();
        tap(sheet.findViewById(R.id.pc));
        // Deleting from the sheet dismisses it and drops the row at once; the file's removal and
        // scan are awaited afterwards.
        assertFalse(sheet.isShowing());
        assertEquals(Arrays.asList("f"), names(list));
        assertDeletedAndScanned("n.txt");
    }

    @Test
    public void theNewFolderDialogCreatesANamedOrDefaultFolderAndRefusesAnExistingName() throws Exception {
        main = FileScreens.startMain();
        int[] created = {0};
        FileOperationListener listener = new FileOperationListener() {
            @Override
            public void onRefresh() {
                created[0]++;
            }
        };
        // The last directory is cleared first, so no leftover x folder can make the first creation
        // fail.
        FileUtil.deleteDir(new File(FileManager.getLastDirectory()));
        // The order matters: the second "x" hits the folder the first one created, and an empty
        // name falls back to the default folder name.
        String[][] answers = {{"x", "创建成功"}, {"x", "文件夹已存在，请更换名称后重新创建"}, {"", "创建成功"}};
        for (String[] answer : answers) {
            FileManager.showCreateFolderDialog(main, listener);
            Dialog dialog = dialog();
            ((EditText) dialog.findViewById(R.id.ez)).setText(answer[0]);
            tap(dialog.findViewById(R.id.ny));
            // The dialog closes after every answer, the refusal included.
            assertFalse(dialog.isShowing());
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(new File(FileManager.getLastDirectory(), "x").isDirectory());
        assertTrue(new File(FileManager.getLastDirectory(), "新建文件夹").isDirectory());
        // onRefresh runs only for the two successful creations.
        assertEquals(2, created[0]);
    }
}
