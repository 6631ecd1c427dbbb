/*
 * Builds a scrollable column with a title row and one row per ENTRIES item. Each row carries its
 * index as its tag, and onClick uses that index to open the matching picker. Rows 0 and 1 go
 * through their screens' own start methods with arguments; the other rows start SCREENS[index]
 * with a plain Intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaritor.business.compress.activity.CompressCategoryActivity;
import com.quaritor.business.compress.activity.DocumentAudioActivity;
import com.quaritor.business.compress.activity.DocumentCategoryActivity;
import com.quaritor.business.compress.activity.DocumentZipActivity;
import com.quaritor.business.compress.activity.DownloadCategoryActivity;
import com.quaritor.business.compress.activity.FileSelectorActivity;
import com.quaritor.business.compress.activity.PictureCategoryActivity;
import com.quaritor.business.compress.activity.PictureVideoActivity;

/**
 * Compress tab: the entries to the file pickers a compression starts from. Each picker opens in
 * compress mode (no import path).
 */
public final class CompressPage extends BaseView implements View.OnClickListener {
    /**
     * ENTRIES and SCREENS are read with the same index, so both arrays must keep the same length
     * and order; a new row needs an entry in both.
     */
    private static final String[] ENTRIES = {"全部分类", "手机存储", "压缩包", "图片", "视频", "音频", "文档", "下载"};
    private static final Class<?>[] SCREENS = {CompressCategoryActivity.class, FileSelectorActivity.class,
            DocumentZipActivity.class, PictureCategoryActivity.class, PictureVideoActivity.class,
            DocumentAudioActivity.class, DocumentCategoryActivity.class, DownloadCategoryActivity.class};

    private final BaseActivity activity;

    public CompressPage(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll);
        TextView title = addRow(list, "压缩文件", 20);
        StatusBarUtils.applyTopPadding(activity, title);
        for (int i = 0; i < ENTRIES.length; i++) {
            TextView entry = addRow(list, ENTRIES[i], 16);
            // onClick unboxes this tag as an Integer, so it must stay an Integer.
            entry.setTag(i);
            entry.setOnClickListener(this);
        }
    }

    private TextView addRow(LinearLayout list, String text, int textSizeSp) {
        TextView row = new TextView(activity);
        row.setText(text);
        // setTextSize(float) takes sp, so the title is 20sp and the entries 16sp; the colour is an
        // opaque dark grey.
        row.setTextSize(textSizeSp);
        row.setTextColor(0xff333333);
        int padding = DensityUtil.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        list.addView(row);
        return row;
    }

    @Override
    public void onShow(boolean fromTab) {
        super.onShow(fromTab);
        // Logged on every showing of the page, whether it came from a tab switch or not.
        EventTracker.logActivity("1000002", "page", "lscompress", "", "", "show");
    }

    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        if (index == 0) {
            // Index 0 opens the category screen with an empty string and 0; index 1 opens the file
            // selector at FileManager.EXTERNAL_STORAGE_PATH.
            CompressCategoryActivity.start(activity, "", 0);
        } else if (index == 1) {
            FileSelectorActivity.start(activity, FileManager.EXTERNAL_STORAGE_PATH, "");
        } else {
            activity.startActivity(new Intent(activity, SCREENS[index]));
        }
    }
}
