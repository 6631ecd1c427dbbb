package com.quaritor.business.decompression.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.compress.bean.FileBean;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import testutil.AppBoot;
import testutil.FileScreens;
import unnamed.EventMessage;
import unnamed.EventNotifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.FileScreens.await;
import static testutil.FileScreens.dialog;
import static testutil.FileScreens.tap;

// The tab's "+" lists the device's archives from the media index (MediaStore), which this host has none of:
// the screen opens, re-sorts through its sheet and shows its empty state; the picks it would post (event 24) are
// extracted by the tab. The password flow of the same extraction: ZipDetailActivityTest.
@RunWith(RobolectricTestRunner.class)
public class AddDecompressionListActivityTest {
    @Test
    public void theAddListOpensFromTheTabAndItsPicksAreExtractedIntoTheTab() throws Exception {
        MainActivity main = FileScreens.startMain();
        tap(FileScreens.openTab(main).findViewById(R.id.gs));
        Activity add = AppBoot.next(main);
        await(() -> add.findViewById(R.id.re).getVisibility() == View.VISIBLE);
        tap(add.findViewById(R.id.qp));
        Dialog sort = dialog();
        tap(sort.findViewById(R.id.q2));
        assertFalse(sort.isShowing());
        tap(add.findViewById(R.id.p_));
        assertEquals("没有压缩包", ShadowToast.getTextOfLatestToast());

        RecyclerView tab = FileScreens.openTab(main).findViewById(R.id.kp);
        File in = Files.createTempDirectory("in").toFile();
        Files.write(new File(in, "x.txt").toPath(), new byte[]{7});
        File good = new File(in, "good.zip");
        new ZipFile(good).addFile(new File(in, "x.txt"));
        File bad = new File(in, "bad.zip");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        String[][] runs = {{good.getPath(), "解压完成"}, {bad.getPath(), "解压失败"}};
        for (String[] run : runs) {
            FileBean pick = new FileBean();
            pick.absolutePath = run[0];
            pick.name = new File(run[0]).getName();
            EventMessage picked = new EventMessage();
            picked.type = 24;
            picked.payload = new ArrayList<>(Arrays.asList(pick));
            EventNotifier.getInstance().notifyMessage(picked);
            await(() -> run[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        await(() -> FileScreens.names(tab).equals(Arrays.asList("good")));
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(FileScreens.decompressionDir(), "good/x.txt").toPath()));
    }
}
