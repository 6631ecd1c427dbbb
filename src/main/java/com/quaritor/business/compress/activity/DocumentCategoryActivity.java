/*
 * Lists the device's documents in eight category tabs and lets the user pick files, then either
 * opens compression for them or, when started with an IMPORT_PATH extra, copies them into that
 * folder. onCreate requests permission, then loadFiles fetches documents and showCategories sorts
 * them into tab lists and builds the tab navigator. Selection state lives on the FileBean objects
 * themselves, which are shared between allFiles and every tab list, so toggles on any tab show up
 * in the action-button count and in onClick. Import copying runs on a background executor guarded
 * by the importing flag, with results posted back to the main thread.
 */
package com.quaritor.business.compress.activity;

import android.content.Intent;
import android.os.Bundle;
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

import unnamed.ExecutorHolder;
import unnamed.BaseActivity;
import unnamed.CategoryFilePagerAdapter;
import unnamed.ClickGuard;
import unnamed.CommonNavigator;
import unnamed.DensityUtil;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ActivityStack;
import unnamed.FileManager;
import unnamed.FileUtil;
import unnamed.MainHandler;
import unnamed.MediaFileHelper;
import unnamed.PermissionRequester;
import unnamed.CategoryUtils;
import unnamed.ToastUtil;
import unnamed.ViewPagerHelper;

public final class DocumentCategoryActivity extends BaseActivity implements View.OnClickListener, Observer {
    public static final Companion Companion = new Companion();
    /**
     * Order fixes the tab indices used in showCategories: index 0 holds every file, and 1 to 7
     * each hold files of one FileBean type.
     */
    private static final String[] CATEGORY_NAMES = new String[]{"所有文档", "WORD", "EXCEL", "PDF", "PPT", "TXT", "HTML", "APK"};
    private TitleBar titleBar;
    private CategoryFilePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TextView actionButton;
    /**
     * Same list object as the first category's file list once showCategories has run; null until
     * then.
     */
    private List<FileBean> allFiles;
    /**
     * Set on the main thread by startImport and cleared in the finally block of copyFiles on the
     * executor thread, so a second tap while copying only shows the loader.
     */
    private boolean importing;
    /**
     * Null or empty selects compress mode; otherwise it names the folder that imported files are
     * copied into and switches the analytics event ID.
     */
    private String importPath;

    /**
     * 页面统计（show/close），按是否为导入模式区分事件ID
     */
    private void selectEntry(String event) {
        if (TextUtils.isEmpty(this.importPath)) {
            EventTracker.report("1000008", "entry", "lscompress", "", "", event);
        } else {
            EventTracker.report("1000014", "entry", "lscompress", "", "", event);
        }
    }

    /**
     * 点击统计，按是否为导入模式区分事件ID
     */
    private void importHome(String action) {
        if (TextUtils.isEmpty(this.importPath)) {
            EventTracker.report("1000008", "entry", "lscompress", "", action, "click");
        } else {
            EventTracker.report("1000014", "entry", "lscompress", "", action, "click");
        }
    }

    /**
     * Static accessor used by CategoryTabAdapter's title click handler to switch pages.
     */
    public static ViewPager getViewPager(DocumentCategoryActivity ins) {
        return ins.viewPager;
    }

    @Override
    public final void finish() {
        // isFinishing keeps the close-click report to one per activity, even when finish is called
        // more than once.
        if (!isFinishing()) {
            importHome("3");
        }
        super.finish();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.q5) {
            // Paths are collected from allFiles, not the current tab, so selections made on every
            // tab are included.
            final ArrayList files = new ArrayList<>();
            if (this.allFiles != null) {
                for (FileBean file : this.allFiles) {
                    if (file.isSelected) {
                        files.add(file.absolutePath);
                    }
                }
            }
            if (files.isEmpty()) {
                ToastUtil.show("请先选择文件");
                return;
            }
            // Compress mode hands the paths straight to CompressActivity with source tag "5";
            // import mode first requests permission and only then copies.
            if (TextUtils.isEmpty(this.importPath)) {
                importHome("2");
                CompressActivity.startWithFiles(this, files, "5");
                return;
            }
            importHome("2");
            PermissionRequester.getInstance().request(this, () -> startImport(this, files));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        final Intent intent = getIntent();
        // Read before any view setup, since the button label and every analytics report depend on
        // whether this extra is present.
        this.importPath = intent.getStringExtra("IMPORT_PATH");

        this.titleBar = findViewById(R.id.ob);
        if (this.titleBar != null) {
            this.titleBar.setRightBtnText("全选");
        }
        if (this.titleBar != null) {
            this.titleBar.setLeftBtnOnClickListener(() -> onBackClicked(DocumentCategoryActivity.this));
        }
        if (this.titleBar != null) {
            this.titleBar.setRightBtnOnClickListener(() -> toggleSelectAll(DocumentCategoryActivity.this));
        }
        this.actionButton = findViewById(R.id.q5);
        if (this.actionButton != null) {
            this.actionButton.setOnClickListener(this);
        }
        if (this.actionButton != null) {
            // Starts at zero; toggleSelectAll rewrites the count after each select-all toggle.
            this.actionButton.setText((TextUtils.isEmpty(this.importPath) ? "压缩" : "导入") + "(0)");
        }
        this.viewPager = findViewById(R.id.rw);
        this.magicIndicator = findViewById(R.id.ik);

        // The pager starts empty; its categories are filled in later by showCategories.
        this.pagerAdapter = new CategoryFilePagerAdapter(getSupportFragmentManager(), this.viewPager, 4);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }

        // Files are loaded only after permission is granted; the observer added next is removed
        // again in onDestroy.
        PermissionRequester.getInstance().request(this, () -> loadFiles(DocumentCategoryActivity.this));
        EventNotifier.getInstance().addObserver(this);
        selectEntry("show");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final EventNotifier instance = EventNotifier.getInstance();
        instance.deleteObserver(this);
        selectEntry("close");
    }

    @Override
    public final void update(Observable o, Object arg) {
        // Reacts only to type-4 event messages whose payload is a Boolean false, and reports click
        // "4" only while this activity is on top; a non-Boolean payload is ignored.
        final boolean isAppActivated = arg instanceof EventMessage;
        if (!isAppActivated) {
            return;
        }
        final EventMessage argAsMessage = (EventMessage) arg;
        if (argAsMessage.type != 4) {
            return;
        }
        final boolean isMessagePayloadBoolean = argAsMessage.payload instanceof Boolean;
        if (isMessagePayloadBoolean && !Boolean.TRUE.equals(argAsMessage.payload)) {
            final boolean isActivityActive = ActivityStack.isTopActivity(this);
            if (isActivityActive) {
                importHome("4");
            }
        }
    }

    /**
     * Builds one empty, separately allocated CategoryBean per name in CATEGORY_NAMES, eight in
     * all, so each call yields fresh lists for showCategories to fill.
     */
    private static List<CategoryBean> createCategories() {
        final List categories = new ArrayList<>();
        for (String name : CATEGORY_NAMES) {
            final CategoryBean category = new CategoryBean();
            category.name = name;
            category.fileBeanList = new ArrayList<>();
            categories.add(category);
        }
        return categories;
    }

    /**
     * 左上角返回
     */
    private static void onBackClicked(DocumentCategoryActivity activity) {
        activity.finish();
    }

    /**
     * 当前分类全选、反选
     */
    private static void toggleSelectAll(DocumentCategoryActivity activity) {
        if (TextUtils.isEmpty(activity.importPath)) {
            EventTracker.report("1000008", "entry", "lscompress", "", "1", "click");
        } else {
            EventTracker.report("1000014", "entry", "lscompress", "", "1", "click");
        }
        // Nothing to toggle before files load or when none were found; the analytics click above
        // is still reported.
        final Collection<FileBean> loadedFiles = activity.allFiles;
        if (loadedFiles == null || loadedFiles.isEmpty()) {
            return;
        }
        final CategoryFilePagerAdapter pagerAdapter = activity.pagerAdapter;
        List<FileBean> pageFiles = null;
        if (pagerAdapter != null) {
            final List<CategoryBean> categories = pagerAdapter.getCategories();
            if (categories != null) {
                final ViewPager viewPager = activity.viewPager;
                // Without a pager the first tab, all documents, is used.
                final int currentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
                final CategoryBean categoryBean = (CategoryBean) CategoryUtils.getOrNull(categories, currentTab);
                if (categoryBean != null) {
                    pageFiles = categoryBean.fileBeanList;
                }
            }
        }
        // true only when the current category exists and every file in it is selected
        boolean allSelected;
        // An empty tab counts as all selected, so the loop below has nothing to flip. With three
        // files of which two are selected, allSelected is false and all three become selected;
        // tapping again clears all three.
        if (pageFiles != null) {
            allSelected = true;
            for (final FileBean fileBean : pageFiles) {
                if (!fileBean.isSelected) {
                    allSelected = false;
                    break;
                }
            }
        } else {
            allSelected = false;
        }

        if (pageFiles != null) {
            final Iterator<FileBean> iterator = pageFiles.iterator();
            while (iterator.hasNext()) {
                final FileBean fileBean = iterator.next();
                fileBean.isSelected = !allSelected;
            }
        }
        final List<FileBean> allFiles = activity.allFiles;

        // The count spans allFiles, not just this tab, because tab lists share their FileBean
        // objects with it; for example two selected on WORD plus one on PDF gives (3).
        int n = 0;
        if (allFiles != null) {
            Collection<FileBean> destination = new ArrayList<>();
            for (FileBean element : allFiles) {
                if (element.isSelected) {
                    destination.add(element);
                }
            }
            n = destination.size();
        }
        final TextView actionButton = activity.actionButton;
        if (actionButton != null) {
            final StringBuilder sb = new StringBuilder();
            final String prefix = TextUtils.isEmpty(activity.importPath) ? "压缩" : "导入";
            final String label = sb.append(prefix).append('(').append(n).append(')').toString();
            actionButton.setText(label);
        }
        // Sends event 26 to EventNotifier observers once the selection and label are updated.
        EventNotifier.getInstance().notifyEvent(26);
    }

    private static void startImport(DocumentCategoryActivity activity, final ArrayList list) {
        // The loader is shown before the importing check, so a repeat call while copying shows it
        // again but starts no second copy.
        activity.showDefaultLoading();
        final boolean z = activity.importing;
        if (z) {
            return;
        }
        activity.importing = true;
        ExecutorHolder.execute(() -> copyFiles(list, activity));
    }

    private static void loadFiles(final DocumentCategoryActivity activity) {
        activity.showDefaultLoading();
        // The callback may run after the activity is gone; showCategories checks for that.
        MediaFileHelper.loadDocuments(files -> showCategories(activity, (List) files));
    }

    private static void showCategories(DocumentCategoryActivity activity, List list) {
        // Skips all UI work if the activity was destroyed while documents were loading.
        final boolean result = ClickGuard.isDestroyed(activity);
        if (result) {
            return;
        }
        activity.dismissLoading();
        activity.allFiles = list;
        final List<CategoryBean> categories = createCategories();
        final CategoryBean allCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 0);
        if (allCategory != null) {
            allCategory.fileBeanList = list;
        }
        final Iterable iterable = (Iterable) list;
        Object obj;
        FileBean file;
        // Each file also goes into the tab for its type: DOC to 1, XLS to 2, PDF to 3, PPT to 4,
        // TXT to 5, HTML to 6 and TYPE_UNKNOWN to 7; files of any other type appear only in tab 0.
        for (Object next : iterable) {
            obj = next;
            file = (FileBean) obj;
            switch (file.type) {
                case FileBean.TYPE_DOC:
                    final CategoryBean wordCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 1);
                    if (wordCategory != null && wordCategory.fileBeanList != null) {
                        wordCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_XLS:
                    final CategoryBean excelCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 2);
                    if (excelCategory != null && excelCategory.fileBeanList != null) {
                        excelCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_PDF:
                    final CategoryBean pdfCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 3);
                    if (pdfCategory != null && pdfCategory.fileBeanList != null) {
                        pdfCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_PPT:
                    final CategoryBean pptCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 4);
                    if (pptCategory != null && pptCategory.fileBeanList != null) {
                        pptCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_TXT:
                    final CategoryBean txtCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 5);
                    if (txtCategory != null && txtCategory.fileBeanList != null) {
                        txtCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_HTML:
                    final CategoryBean htmlCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 6);
                    if (htmlCategory != null && htmlCategory.fileBeanList != null) {
                        htmlCategory.fileBeanList.add(file);
                    }
                    break;
                case FileBean.TYPE_UNKNOWN:
                    final CategoryBean apkCategory = (CategoryBean) CategoryUtils.getOrNull(categories, 7);
                    if (apkCategory != null && apkCategory.fileBeanList != null) {
                        apkCategory.fileBeanList.add(file);
                    }
                    break;
                default:
                    break;
            }
        }

        final CategoryFilePagerAdapter adapter = activity.pagerAdapter;
        if (adapter != null) {
            // Pager pages and tab titles are both built from this same categories list.
            adapter.setCategories(categories);
        }
        if (categories.isEmpty()) {
            return;
        }
        // The navigator gets 16dp left and right margins and an 8dp margin, all converted to
        // pixels; CategoryTabAdapter supplies its titles and indicator.
        final CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.5F);
        commonNavigator.setLeftMargin(DensityUtil.dp2px(16));
        commonNavigator.setRightMargin(DensityUtil.dp2px(16));
        commonNavigator.setMargin(DensityUtil.dp2px(8));
        final CategoryTabAdapter tabAdapter = new CategoryTabAdapter(categories, activity);
        commonNavigator.setAdapter(tabAdapter);
        final MagicIndicator magicIndicator = activity.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.setNavigator(commonNavigator);
        }
        // Links the indicator with the pager once the navigator is in place.
        ViewPagerHelper.bind(activity.magicIndicator, activity.viewPager);
    }

    /**
     * Runs on the main thread after every copy succeeded; finish also sends the close-click
     * report.
     */
    private static void onImportSucceeded(DocumentCategoryActivity activity) {
        ToastUtil.show("导入完成");
        activity.finish();
    }

    /**
     * Posted from the finally block of copyFiles after any success post, so the loader is
     * dismissed whether copying succeeded or failed, unless the activity is already destroyed.
     */
    private static void onImportEnded(DocumentCategoryActivity activity) {
        final boolean result = ClickGuard.isDestroyed(activity);
        if (result) {
            return;
        }
        activity.dismissLoading();
    }

    private static void copyFiles(ArrayList list, DocumentCategoryActivity activity) {
        try {
            // Runs on the executor thread. Each file keeps its own name inside importPath, and
            // event 28 is sent after every copied file; an exception stops the loop, so files
            // after the failing one are not copied.
            for (String path : (ArrayList<String>) list) {
                final File source = new File(path);
                final File target = new File(FileManager.buildPath(activity.importPath, source.getName()));
                FileUtil.copy(source, target, false);
                EventNotifier.getInstance().notifyEvent(28);
            }
            MainHandler.getHandler().post(() -> onImportSucceeded(activity));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("导入失败");
        } finally {
            // Cleared in finally so a later import can start even after a failure.
            activity.importing = false;
            MainHandler.getHandler().post(() -> onImportEnded(activity));
        }
    }

    /**
     * Empty holder exposed as the single static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
