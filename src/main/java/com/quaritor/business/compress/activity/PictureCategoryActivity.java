/*
 * Lists the device's images on tabbed pages and lets the user select some, then either passes the
 * selected paths to CompressActivity or copies them into a target folder. The mode comes from the
 * IMPORT_PATH intent extra, where null or empty means compress. onCreate builds the views and,
 * once permission is granted, loadFiles fetches the images; onFilesLoaded then groups them into
 * one all-images page plus one page per folder and builds the tab strip. Selection is stored on
 * the FileBean objects, which the all-images page and the folder pages share. Copying runs on a
 * background executor and posts its results back through MainHandler.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.magicindicator.MagicIndicator;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ActivityStack;
import unnamed.BaseActivity;
import unnamed.ColorPagerTitleView;
import unnamed.CategoryUtils;
import unnamed.CommonNavigator;
import unnamed.DensityUtil;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ExecutorHolder;
import unnamed.MediaFileHelper;
import unnamed.FileUtil;
import unnamed.LinePagerIndicator;
import unnamed.MainHandler;
import unnamed.NavigatorAdapter;
import unnamed.PagerIndicator;
import unnamed.PagerTitleView;
import unnamed.FileManager;
import unnamed.PermissionRequester;
import unnamed.RecentPagerAdapter;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.ViewPagerHelper;
import unnamed.AppGlobals;

public final class PictureCategoryActivity extends BaseActivity implements View.OnClickListener, Observer {
    public static final Companion Companion = new Companion((byte) 0);
    private TitleBar titleBar;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TextView confirmButton;
    private RecentPagerAdapter categoryAdapter;
    /**
     * Full list from the last image load. It is null until the load finishes, and select-all and
     * confirm both read it.
     */
    private List<FileBean> fileBeans;
    /**
     * Destination folder from the intent. Null or empty selects compress mode. It also decides
     * which event id every EventTracker call uses and which label the confirm button shows.
     */
    private String importPath;
    /**
     * Set before a copy is queued and cleared in copyFiles' finally block, so a second confirm
     * during a copy does not start a parallel one.
     */
    private boolean importing;

    /**
     * Static accessor that CategoryTabAdapter uses to switch pages. It returns null if the layout
     * lacked the pager.
     */
    public static final ViewPager getViewPager(PictureCategoryActivity pictureCategoryActivity) {
        return pictureCategoryActivity.viewPager;
    }

    /**
     * The loading indicator is shown even when a copy is already running; in that case the method
     * returns without queuing anything. onImportEnded later dismisses the indicator.
     */
    private static void startImport(final PictureCategoryActivity pictureCategoryActivity, final ArrayList<String> arrayList) {
        pictureCategoryActivity.showDefaultLoading();
        if (pictureCategoryActivity.importing) {
            return;
        }
        pictureCategoryActivity.importing = true;
        ExecutorHolder.execute(() -> copyFiles(arrayList, pictureCategoryActivity));
    }

    /**
     * Ignored once the activity is gone. Otherwise it dismisses the loading shown by loadFiles and
     * rebuilds both the pages and the tabs from the new list.
     */
    private static void onFilesLoaded(final PictureCategoryActivity pictureCategoryActivity, List<FileBean> list) {
        if (ClickGuard.isActivityDead(pictureCategoryActivity)) {
            return;
        }
        pictureCategoryActivity.dismissLoading();

        pictureCategoryActivity.fileBeans = list;

        // Group the images by the folder that contains them
        Map<String, List<FileBean>> groups = new LinkedHashMap<>();
        // The key is the path up to the last slash, so "/sdcard/DCIM/a.jpg" goes under
        // "/sdcard/DCIM" and its tab is later titled "DCIM". Because the map keeps insertion
        // order, folder tabs follow the order in which each folder first appears in the list.
        for (FileBean fileBean : list) {
            String folder = StringUtil.substringBeforeLast(fileBean.absolutePath, "/");
            List<FileBean> group = groups.get(folder);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(folder, group);
            }
            group.add(fileBean);
        }

        // Index 0 is always the whole list, so folder pages start at index 1. The same beans sit
        // in both lists, so selecting on one page shows on the other.
        final List<CategoryBean> arrayList = new ArrayList<>();
        final CategoryBean categoryBean = new CategoryBean();
        categoryBean.name = "全部图片";
        categoryBean.fileBeanList = list;
        arrayList.add(categoryBean);

        for (Map.Entry<String, List<FileBean>> entry : groups.entrySet()) {
            String key = entry.getKey();
            List<FileBean> value = entry.getValue();
            CategoryBean folderCategory = new CategoryBean();
            folderCategory.name = StringUtil.substringAfterLast(key, "/");
            folderCategory.fileBeanList = value;
            arrayList.add(folderCategory);
        }

        // The pager adapter and the tab adapter get the same list, so tab i and page i always
        // refer to the same category.
        RecentPagerAdapter adapter = pictureCategoryActivity.categoryAdapter;
        if (adapter != null) {
            adapter.setCategories(arrayList);
        }

        // A new navigator is built on every load, replacing any previous tab strip.
        CommonNavigator commonNavigator = new CommonNavigator(pictureCategoryActivity);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setLeftMargin(DensityUtil.dpToPx(16));
        commonNavigator.setRightMargin(DensityUtil.dpToPx(16));
        commonNavigator.setMargin(DensityUtil.dpToPx(8));
        commonNavigator.setAdapter(new CategoryTabAdapter(arrayList, pictureCategoryActivity));
        MagicIndicator magicIndicator = pictureCategoryActivity.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.setNavigator(commonNavigator);
        }
        // Links the two views so the tab indicator follows page swipes.
        ViewPagerHelper.bind(pictureCategoryActivity.magicIndicator, pictureCategoryActivity.viewPager);
    }

    /**
     * Runs on the executor thread. Each file is copied to the path FileManager.uniqueFilePath
     * builds from importPath and the file's own name. The notifier fires once per copied file.
     */
    private static void copyFiles(ArrayList<String> arrayList, PictureCategoryActivity pictureCategoryActivity) {
        try {
            for (String path : arrayList) {
                File file = new File(path);
                FileUtil.copyFile(file, new File(FileManager.uniqueFilePath(pictureCategoryActivity.importPath, file.getName())), false);
                EventNotifier.getInstance().notifyType(28);
            }
            // Reached only if every copy succeeded. If one throws, the remaining files are
            // skipped, files already copied stay in place, and only the failure toast is shown.
            MainHandler.get().post(() -> PictureCategoryActivity.onImportSuccess(pictureCategoryActivity));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("导入失败");
        } finally {
            pictureCategoryActivity.importing = false;
            // Posted in both outcomes so the loading indicator from startImport is dismissed.
            MainHandler.get().post(() -> PictureCategoryActivity.onImportEnded(pictureCategoryActivity));
        }
    }

    /**
     * Supplies tab titles and a line indicator for the category list, and keeps the activity so a
     * title tap can move the pager.
     */
    public static final class CategoryTabAdapter extends NavigatorAdapter {
        final PictureCategoryActivity activity;
        final List<CategoryBean> categories;

        CategoryTabAdapter(List<CategoryBean> list, PictureCategoryActivity pictureCategoryActivity) {
            this.categories = list;
            this.activity = pictureCategoryActivity;
        }

        /**
         * Moves the pager to page i. It does nothing if the pager is missing.
         */
        private static void onTitleClick(final PictureCategoryActivity pictureCategoryActivity, final int i, View view) {
            ViewPager viewPager = PictureCategoryActivity.getViewPager(pictureCategoryActivity);
            if (viewPager != null) {
                viewPager.setCurrentItem(i);
            }
        }

        @Override
        public final int getCount() {
            return this.categories.size();
        }

        @Override
        public final PagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setMode(2);
            linePagerIndicator.setLineWidth(UiUtils.dip2px(AppGlobals.context, 26));
            linePagerIndicator.setLineHeight(DensityUtil.dpToPx(3));
            linePagerIndicator.setRoundRadius(UiUtils.dip2px(AppGlobals.context, 3));
            // Uses the same colour as the selected title in getTitleView, so the line and the
            // active title match.
            linePagerIndicator.setColors(AppGlobals.context.getResources().getColor(R.color.ax));
            linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            linePagerIndicator.setYOffset(0.0f);
            linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            return linePagerIndicator;
        }

        @Override
        public final PagerTitleView getTitleView(Context context, final int i) {
            ColorPagerTitleView colorPagerTitleView = new ColorPagerTitleView(context);
            // An index beyond the list leaves the title blank instead of throwing.
            if (this.categories.size() > i) {
                colorPagerTitleView.setText(this.categories.get(i).name);
            }
            colorPagerTitleView.setTextSize(15.0f);
            colorPagerTitleView.setNormalColor(context.getResources().getColor(R.color.as));
            colorPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.ax));
            final PictureCategoryActivity pictureCategoryActivity = this.activity;
            // Each title captures its own index i, so tapping it opens the matching page.
            colorPagerTitleView.setOnClickListener(view -> PictureCategoryActivity.CategoryTabAdapter.onTitleClick(pictureCategoryActivity, i, view));
            return colorPagerTitleView;
        }
    }

    /**
     * Runs on the main thread after a successful copy. Closing here also triggers the "3" event
     * logged in finish.
     */
    private static void onImportSuccess(PictureCategoryActivity pictureCategoryActivity) {
        ToastUtil.show("导入完成");
        pictureCategoryActivity.finish();
    }

    private static void onBackClick(final PictureCategoryActivity pictureCategoryActivity) {
        pictureCategoryActivity.finish();
    }

    /**
     * Shows the loading indicator, which onFilesLoaded dismisses when the image list arrives.
     */
    private static void loadFiles(final PictureCategoryActivity pictureCategoryActivity) {
        pictureCategoryActivity.showDefaultLoading();
        MediaFileHelper.loadImages(list -> PictureCategoryActivity.onFilesLoaded(pictureCategoryActivity, (List<FileBean>) list));
    }

    /**
     * Toggles selection on the current page only. For example, if a folder page has 3 images and 2
     * are selected, all 3 become selected; a second tap deselects all 3. Because beans are shared,
     * the all-images page changes too.
     */
    private static void onSelectAllClick(final PictureCategoryActivity pictureCategoryActivity) {
        if (TextUtils.isEmpty(pictureCategoryActivity.importPath)) {
            EventTracker.logActivity("1000006", "entry", "lscompress", "", "1", "click");
        } else {
            EventTracker.logActivity("1000012", "entry", "lscompress", "", "1", "click");
        }
        List<FileBean> list = pictureCategoryActivity.fileBeans;
        boolean z = false;
        // With nothing loaded, or an empty list, the click is logged but neither the selection nor
        // the label changes.
        if (list == null || list.isEmpty()) {
            z = true;
        }
        if (z) {
            return;
        }

        RecentPagerAdapter adapter = pictureCategoryActivity.categoryAdapter;
        List<FileBean> fileBeanList = null;
        if (adapter != null) {
            List<CategoryBean> categories = adapter.getCategories();
            if (categories != null) {
                ViewPager viewPager = pictureCategoryActivity.viewPager;
                // Page 0 is used when there is no pager. When the lookup yields no category,
                // fileBeanList stays null and nothing is toggled.
                CategoryBean categoryBean = (CategoryBean) CategoryUtils.getOrNull(categories, viewPager == null ? 0 : viewPager.getCurrentItem());
                if (categoryBean != null) {
                    fileBeanList = categoryBean.fileBeanList;
                }
            }
        }

        // An empty page leaves allSelected true, but the loop below has nothing to change.
        boolean allSelected = false;
        if (fileBeanList != null) {
            allSelected = true;
            for (FileBean fileBean : fileBeanList) {
                if (!fileBean.isSelected) {
                    allSelected = false;
                    break;
                }
            }
        }

        // Toggle: deselect all when every file of the page is selected, otherwise select all
        if (fileBeanList != null) {
            for (FileBean fileBean : fileBeanList) {
                fileBean.isSelected = !allSelected;
            }
        }

        // The count covers every loaded image, not just the current page. For example, 3 selected
        // in one folder and 2 in another gives "(5)".
        int selectedCount = 0;
        List<FileBean> list2 = pictureCategoryActivity.fileBeans;
        if (list2 != null) {
            for (FileBean fileBean : list2) {
                if (fileBean.isSelected) {
                    selectedCount++;
                }
            }
        }

        TextView textView = pictureCategoryActivity.confirmButton;
        if (textView != null) {
            textView.setText((TextUtils.isEmpty(pictureCategoryActivity.importPath) ? "压缩" : "导入") + '(' + selectedCount + ')');
        }
        // Sent after the beans have changed, so listeners read the new selection.
        EventNotifier.getInstance().notifyType(25);
    }

    /**
     * Skipped once the activity is gone, for example after onImportSuccess has finished it.
     */
    private static void onImportEnded(final PictureCategoryActivity pictureCategoryActivity) {
        if (ClickGuard.isActivityDead(pictureCategoryActivity)) {
            return;
        }
        pictureCategoryActivity.dismissLoading();
    }

    @Override
    public final void finish() {
        // The event is logged only on the first call, while the activity is not yet finishing, so
        // repeated finish calls log once.
        if (!isFinishing()) {
            if (TextUtils.isEmpty(this.importPath)) {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "3", "click");
            } else {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "3", "click");
            }
        }
        super.finish();
    }

    @Override
    public final void onClick(View view) {
        // The confirm button is the only view registered with this listener.
        if (view.getId() == R.id.q5) {
            // Collects paths from the full list, so selections made on every page are included.
            final ArrayList<String> arrayList = new ArrayList<>();
            List<FileBean> list = this.fileBeans;
            if (list != null) {
                for (FileBean fileBean : list) {
                    if (fileBean.isSelected) {
                        arrayList.add(fileBean.absolutePath);
                    }
                }
            }
            if (arrayList.isEmpty()) {
                ToastUtil.show("请先选择文件");
            } else if (TextUtils.isEmpty(this.importPath)) {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "2", "click");
                CompressActivity.startWithFiles(this, arrayList, "2");
            } else {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "2", "click");
                // The copy starts only through the permission callback, and startImport shows
                // loading and guards against overlap.
                PermissionRequester.getInstance().runWithPermission(this, () -> PictureCategoryActivity.startImport(this, arrayList));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ad);
        // Read first, because the labels and logging below depend on the mode.
        this.importPath = getIntent().getStringExtra("IMPORT_PATH");
        this.titleBar = findViewById(R.id.ob);
        TitleBar titleBar = this.titleBar;
        if (titleBar != null) {
            titleBar.setRightBtnText("全选");
        }
        if (titleBar != null) {
            titleBar.setLeftBtnOnClickListener(() -> PictureCategoryActivity.onBackClick(this));
        }
        if (titleBar != null) {
            titleBar.setRightBtnOnClickListener(() -> PictureCategoryActivity.onSelectAllClick(this));
        }
        this.confirmButton = findViewById(R.id.q5);
        TextView textView = this.confirmButton;
        if (textView != null) {
            textView.setOnClickListener(this);
        }
        if (textView != null) {
            textView.setText((TextUtils.isEmpty(this.importPath) ? "压缩" : "导入") + "(0)");
        }

        this.viewPager = findViewById(R.id.rw);
        this.magicIndicator = findViewById(R.id.ik);
        // Created with no categories; onFilesLoaded fills it once images arrive.
        this.categoryAdapter = new RecentPagerAdapter(getSupportFragmentManager(), this.viewPager, 1);
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setAdapter(this.categoryAdapter);
        }

        // Image loading starts only from this permission callback. Until it finishes, fileBeans is
        // null and confirm just shows the select-first toast.
        PermissionRequester.getInstance().runWithPermission(this, () -> PictureCategoryActivity.loadFiles(this));
        // Registered here and removed in onDestroy, so the shared notifier does not keep this
        // activity after it is destroyed.
        EventNotifier.getInstance().addObserver(this);
        if (TextUtils.isEmpty(this.importPath)) {
            EventTracker.logActivity("1000006", "entry", "lscompress", "", "", "show");
        } else {
            EventTracker.logActivity("1000012", "entry", "lscompress", "", "", "show");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
        if (TextUtils.isEmpty(this.importPath)) {
            EventTracker.logActivity("1000006", "entry", "lscompress", "", "", "close");
        } else {
            EventTracker.logActivity("1000012", "entry", "lscompress", "", "", "close");
        }
    }

    @Override
    public final void update(Observable observable, Object obj) {
        if (obj instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) obj;
            // Logs the "4" event only for a type-4 message whose payload is Boolean false, and
            // only while this activity is on top of the stack.
            if (eventMessage.type == 4 && (eventMessage.payload instanceof Boolean) && !Boolean.TRUE.equals(eventMessage.payload) && ActivityStack.isTopActivity(this)) {
                if (TextUtils.isEmpty(this.importPath)) {
                    EventTracker.logActivity("1000006", "entry", "lscompress", "", "4", "click");
                } else {
                    EventTracker.logActivity("1000012", "entry", "lscompress", "", "4", "click");
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Only delegates to the private constructor; the byte argument is ignored.
         */
        public Companion(byte unused) {
            this();
        }
    }
}
