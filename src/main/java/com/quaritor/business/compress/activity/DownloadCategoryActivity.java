/*
 * Lets the user pick downloaded files from category tabs, then either hands the selection to
 * compression or copies it into an import folder, depending on whether the launching intent
 * carried an import path. After a permission request the download list loads and
 * populateCategories sorts it into six category lists. Each file lands in its own tab and in the
 * first tab, and the method then wires up the pager and tab strip. The same FileBean objects sit
 * in fileList and in the category lists, so toggling selection in a tab changes what onClick
 * collects. Import runs on an executor and reports back through the main handler.
 */
package com.quaritor.business.compress.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.magicindicator.MagicIndicator;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import unnamed.ExecutorHolder;
import unnamed.BaseActivity;
import unnamed.CategoryUtils;
import unnamed.ClickGuard;
import unnamed.DensityUtil;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.ActivityStack;
import unnamed.EventTracker;
import unnamed.ToastUtil;
import unnamed.FileSelectorPagerAdapter;
import unnamed.FileManager;
import unnamed.MediaFileHelper;
import unnamed.PermissionRequester;
import unnamed.CommonNavigator;
import unnamed.ViewPagerHelper;
import unnamed.MainHandler;
import kotlin.jvm.internal.Intrinsics;
import unnamed.FileUtil;

public final class DownloadCategoryActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Shows the action word plus the count of selected files across every category;
     * toggleSelectAll refreshes it.
     */
    private TextView actionButton;
    /**
     * Null or empty means compress mode. Otherwise it is the destination folder for imported
     * copies, and it also decides which event id every log call uses.
     */
    private String importPath;
    /**
     * Set on the main thread before an import starts and cleared in the worker's finally block, so
     * a second tap during a copy starts no second import.
     */
    private boolean importing;

    /**
     * Every loaded download in load order; selection is read from here, not from the category
     * lists.
     */
    private List<FileBean> fileList;
    private MagicIndicator magicIndicator;
    private FileSelectorPagerAdapter pagerAdapter;
    private TitleBar titleBar;
    private ViewPager viewPager;

    // 定义类目
    private static final String[] categoryNames = {"全部", "压缩包", "图片", "视频", "音频", "文件"};

    public static final Companion companion = new Companion((byte) 0);

    /**
     * Static accessor that lets CategoryNavigatorAdapter move the pager when a tab is clicked; it
     * returns null if the layout had no pager.
     */
    public static final ViewPager getViewPager(DownloadCategoryActivity activity) {
        return activity.viewPager;
    }

    /**
     * Runs from the permission callback built in onClick; the list of paths is passed to the
     * worker as it is.
     */
    private static final void startImport(DownloadCategoryActivity activity, ArrayList list) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(list, "$list");
        activity.showDefaultLoading();
        if (activity.importing) {
            return;
        }
        activity.importing = true;
        ExecutorHolder.execute(() -> importFiles(list, activity));
    }

    /**
     * Callback of the download loader. It returns at once if the activity is dead, and otherwise
     * rebuilds all six categories from scratch, so a later call replaces the earlier grouping. A
     * null list yields six empty tabs.
     */
    private static final void populateCategories(DownloadCategoryActivity activity, List files) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (ClickGuard.isActivityDead(activity)) {
            return;
        }
        activity.dismissLoading();
        activity.fileList = files;

        ArrayList<CategoryBean> categories = new ArrayList<CategoryBean>();
        String[] names = categoryNames;
        // A category's index equals its position in categoryNames, which is also its page and tab
        // index.
        int i = 0;

        // 初始化类目
        for (String name : names) {
            CategoryBean category = new CategoryBean();
            category.name = name;
            category.index = i;
            category.fileBeanList = new ArrayList<>();
            categories.add(category);
            i++;
        }
        // 分类数据
        if (files != null) {
            // Each case adds the file to its own category, then breaks to the shared add into
            // category 0, while continue skips that add. Example: an image goes to index 2 and
            // index 0, and a video to 3 and 0. A type that matches no case goes to neither, though
            // it stays in fileList.
            for (FileBean file : (List<FileBean>) files) {
                List<FileBean> allFiles;

                switch (file.type) {
                    case FileBean.TYPE_ZIP:
                    case FileBean.TYPE_RAR:
                    case FileBean.TYPE_7Z:
                        List<CategoryBean> categoryList = categories;
                        CategoryBean target = CategoryUtils.getOrNull(categoryList, 1);
                        if (target != null) {
                            List<FileBean> targetFiles = target.fileBeanList;
                            if (targetFiles != null) {
                                targetFiles.add(file);
                            }
                        }

                        CategoryBean allCategory = CategoryUtils.getOrNull(categoryList, 0);
                        if (allCategory != null) {
                            allFiles = allCategory.fileBeanList;
                            if (allFiles != null) {
                                break;
                            }
                        }
                        // Reached only when category 0 or its list is missing; the file then stays
                        // out of the first tab.
                        continue;
                    case FileBean.TYPE_IMAGE:
                        categoryList = categories;
                        target = CategoryUtils.getOrNull(categoryList, 2);
                        if (target != null) {
                            List<FileBean> targetFiles = target.fileBeanList;
                            if (targetFiles != null) {
                                targetFiles.add(file);
                            }
                        }

                        allCategory = CategoryUtils.getOrNull(categoryList, 0);
                        if (allCategory != null) {
                            allFiles = allCategory.fileBeanList;
                            if (allFiles != null) {
                                break;
                            }
                        }
                        continue;
                    // These seven types share the last category, index 5.
                    case FileBean.TYPE_APK:
                    case FileBean.TYPE_DOC:
                    case FileBean.TYPE_XLS:
                    case FileBean.TYPE_PDF:
                    case FileBean.TYPE_PPT:
                    case FileBean.TYPE_TXT:
                    case FileBean.TYPE_HTML:
                        categoryList = categories;
                        target = CategoryUtils.getOrNull(categoryList, 5);
                        if (target != null) {
                            List<FileBean> targetFiles = target.fileBeanList;
                            if (targetFiles != null) {
                                targetFiles.add(file);
                            }
                        }

                        allCategory = CategoryUtils.getOrNull(categoryList, 0);
                        if (allCategory != null) {
                            allFiles = allCategory.fileBeanList;
                            if (allFiles != null) {
                                break;
                            }
                        }
                        continue;
                    case FileBean.TYPE_VIDEO:
                        categoryList = categories;
                        target = CategoryUtils.getOrNull(categoryList, 3);
                        if (target != null) {
                            List<FileBean> targetFiles = target.fileBeanList;
                            if (targetFiles != null) {
                                targetFiles.add(file);
                            }
                        }

                        allCategory = CategoryUtils.getOrNull(categoryList, 0);
                        if (allCategory != null) {
                            allFiles = allCategory.fileBeanList;
                            if (allFiles != null) {
                                break;
                            }
                        }
                        continue;
                    case FileBean.TYPE_AUDIO:
                        categoryList = categories;
                        target = CategoryUtils.getOrNull(categoryList, 4);
                        if (target != null) {
                            List<FileBean> targetFiles = target.fileBeanList;
                            if (targetFiles != null) {
                                targetFiles.add(file);
                            }
                        }

                        allCategory = CategoryUtils.getOrNull(categoryList, 0);
                        if (allCategory != null) {
                            allFiles = allCategory.fileBeanList;
                            if (allFiles != null) {
                                break;
                            }
                        }
                        continue;
                    default:
                        continue;
                }
                // Shared tail for every matched type. The first-tab copy is added after the
                // specific one, so within each list files keep fileList order.
                allFiles.add(file);
            }
        }

        // The adapter and the navigator below receive the same list, so pages and tabs line up
        // index for index.
        FileSelectorPagerAdapter adapter = activity.pagerAdapter;
        if (adapter != null) {
            adapter.setCategories(categories);
        }

        List categoryList = categories;
        CommonNavigator navigator = new CommonNavigator(activity);
        // Side margins of 16dp and an item gap of 8dp are converted to pixels before use.
        navigator.setScrollPivotX(0.5f);
        navigator.setLeftMargin(DensityUtil.dpToPx(16));
        navigator.setRightMargin(DensityUtil.dpToPx(16));
        navigator.setMargin(DensityUtil.dpToPx(8));
        navigator.setAdapter(new CategoryNavigatorAdapter(categoryList, activity));

        MagicIndicator indicator = activity.magicIndicator;
        if (indicator != null) {
            indicator.setNavigator(navigator);
        }
        ViewPagerHelper.bind(activity.magicIndicator, activity.viewPager);
    }

    /**
     * Runs on the executor thread. Each path is copied into importPath under a name from
     * FileManager.uniqueFilePath, and an event fires after every file. The first exception stops
     * the loop, leaves earlier copies in place and shows a failure toast. On success the done
     * handler is posted before the dismissal posted in finally, so both run on the main thread in
     * that order.
     */
    private static final void importFiles(ArrayList list, DownloadCategoryActivity activity) {
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Handler handler;
        Runnable runnable;
        try {
            for (Object v : list) {
                String filePath = (String) v;

                File importFile = new File(filePath);
                FileUtil.copyFile(importFile, new File(FileManager.uniqueFilePath(activity.importPath, importFile.getName())) , false);
                EventNotifier.getInstance().notifyType(28);
            }
            MainHandler.getHandler().post(() -> showImportDone(activity));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("导入失败");
        } finally {
            // Cleared whether or not a copy failed, so a later tap can start another import.
            activity.importing = false;
            handler = MainHandler.getHandler();
            runnable = () -> refreshAfterImport(activity);
            handler.post(runnable);
        }
    }

    private static final void closeActivity(DownloadCategoryActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Title-bar right button. It toggles selection only in the current page's category: if every
     * file there is already selected, or the list is empty, all are cleared; otherwise all are
     * selected. Example: a tab with three files, two of them selected, ends with all three
     * selected. The button count is then recomputed over the whole fileList.
     */
    private static final void toggleSelectAll(DownloadCategoryActivity activity) {
        boolean allSelected = false;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (TextUtils.isEmpty(activity.importPath)) {
            EventTracker.logActivity("1000009", "entry", "lscompress", "", "1", "click");
        } else {
            EventTracker.logActivity("1000016", "entry", "lscompress", "", "1", "click");
        }
        // Nothing loaded yet: the click is logged, but selection and label stay unchanged.
        if (activity.fileList == null || activity.fileList.isEmpty()) {
            return;
        }

        FileSelectorPagerAdapter adapter = activity.pagerAdapter;
        List<FileBean> selected = null;
        if (adapter != null) {
            List<CategoryBean> categoryList = adapter.getCategories();
            if (categoryList != null) {
                ViewPager pager = activity.viewPager;
                // Falls back to page 0, the first tab, when there is no pager.
                CategoryBean category = CategoryUtils.getOrNull(categoryList, pager == null ? 0 : pager.getCurrentItem());
                if (category != null) {
                    selected = category.fileBeanList;
                }
            }
        }

        if (selected != null) {
            Iterable<FileBean> iterable = selected;
            // An empty category counts as all selected, so the flip below has nothing to change.
            if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
                allSelected = true;
            }
            if (allSelected) {
                allSelected = true;
            } else {
                Iterator<FileBean> iterator = iterable.iterator();
                // Stops at the first unselected file with allSelected still false; running off the
                // end means every file was selected.
                do {
                    if (!iterator.hasNext()) {
                        allSelected = true;
                        break;
                    }
                } while (iterator.next().isSelected);

            }
        }
        if (selected != null) {
            Iterator<FileBean> iterator = selected.iterator();
            while (iterator.hasNext()) {
                FileBean fileBean = iterator.next();
                fileBean.isSelected = !allSelected;
            }
        }

        // 已选中的文件数量
        int importSize = 0;
        // Counted over fileList rather than the current tab, so selections in other tabs are
        // included. A file shown in two tabs is one object and is counted once.
        if (activity.fileList != null) {
            // 获取所有已选中文件
            importSize = activity.fileList.stream().filter(new Predicate<Object>() {
                public final boolean test(Object obj) {
                    return ((FileBean) obj).isSelected;
                }
            }).collect(Collectors.toList()).size();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(activity.importPath) ? "压缩" : "导入");
        sb.append('(');
        sb.append(importSize);
        sb.append(')');
        if (activity.actionButton != null) {
            activity.actionButton.setText(sb.toString());
        }
        // Notifies observers once per toggle, after the flags and the label are updated.
        EventNotifier.getInstance().notifyType(27);
    }

    /**
     * Posted only when every file copied. refreshAfterImport, posted right after, checks whether
     * the activity is dead before dismissing the dialog.
     */
    private static final void showImportDone(DownloadCategoryActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ToastUtil.show("导入完成");
        activity.finish();
    }

    private static final void refreshAfterImport(DownloadCategoryActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (ClickGuard.isActivityDead(activity)) {
            return;
        }
        activity.dismissLoading();
    }

    /**
     * Permission callback from onCreate; the loader's result goes straight to populateCategories.
     */
    private static final void loadFileList(DownloadCategoryActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showDefaultLoading();
        MediaFileHelper.loadDownloads(files -> populateCategories(activity, (List) files));
    }

    @Override
    public final void finish() {
        // Logs only when not already finishing, so a second finish call, such as one from
        // showImportDone, skips the log but still reaches super.
        if (!isFinishing()) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "3", "click");
            } else {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "3", "click");
            }
        }
        super.finish();
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.tv_action) {
            // Collects the absolute paths of selected files from fileList in load order; an empty
            // result stops here with a toast.
            ArrayList list = new ArrayList();
            List<FileBean> files = this.fileList;
            if (files != null) {
                for (FileBean file : files) {
                    if (file.isSelected) {
                        list.add(file.absolutePath);
                    }
                }
            }

            if (list.isEmpty()) {
                ToastUtil.show("请先选择文件");
                return;
            }
            // With an empty import path the paths go to CompressActivity with the argument "6";
            // otherwise they are copied after a permission request.
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "2", "click");
                CompressActivity.startWithFiles(this, list, "6");
            } else {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "2", "click");
                DownloadCategoryActivity activity = this;
                PermissionRequester.getInstance().request(this, () -> startImport(activity, list));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_download_category);
        // 获取导入路径
        importPath = getIntent().getStringExtra("IMPORT_PATH");

        DownloadCategoryActivity activity = this;

        titleBar = findViewById(R.id.title_bar);

        if (titleBar != null) {
            titleBar.setRightBtnText("全选");
            titleBar.setLeftBtnOnClickListener(() -> closeActivity(activity));
            titleBar.setRightBtnOnClickListener(() -> toggleSelectAll(activity));
        }

        actionButton = findViewById(R.id.tv_action);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
            // The label starts at a count of zero until toggleSelectAll updates it.
            actionButton.setText(Intrinsics.stringPlus(TextUtils.isEmpty(importPath) ? "压缩" : "导入", "(0)"));
        }

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // The adapter is created even when the pager view is missing, but it is attached only when
        // the pager is present.
        pagerAdapter = new FileSelectorPagerAdapter(getSupportFragmentManager(), viewPager, 5);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        // Loading waits for the permission request's callback; until it runs the pager has no
        // categories.
        PermissionRequester.getInstance().request(this, () -> loadFileList(activity));
        // Paired with deleteObserver in onDestroy so the shared notifier stops calling this
        // activity once it is destroyed.
        EventNotifier.getInstance().addObserver(this);
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000009", "entry", "lscompress", "", "", "show");
        } else {
            EventTracker.logActivity("1000016", "entry", "lscompress", "", "", "show");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000009", "entry", "lscompress", "", "", "close");
        } else {
            EventTracker.logActivity("1000016", "entry", "lscompress", "", "", "close");
        }
    }

    @Override
    public final void update(Observable observable, Object data) {
        Intrinsics.checkNotNullParameter(observable, "observable");
        Intrinsics.checkNotNullParameter(data, "data");
        if (!(data instanceof EventMessage)) {
            return;
        }
        EventMessage message = (EventMessage) data;
        // Logs one event only when the message type is 4, the payload is a Boolean false and this
        // screen is on top; every other message is ignored.
        if (message.type == 4 && message.payload instanceof Boolean && !Intrinsics.areEqual(message.payload, Boolean.TRUE) && ActivityStack.isTopActivity(this)) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "4", "click");
            } else {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "4", "click");
            }
        }
    }

    /**
     * Holds no state; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }
}
