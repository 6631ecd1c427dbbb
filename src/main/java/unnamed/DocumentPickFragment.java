/*
 * Shows one tab of a category picker: a list of files loaded by MediaFileHelper.loadArchives,
 * where each file can be selected. It has buttons to compress or import the selection across all
 * tabs, and to unzip the files selected on this tab. It shares the host CompressCategoryActivity's
 * CategoryProvider, caching this tab's list there and recording this tab's selected count so the
 * action label can show the total across tabs. When importPath from the arguments is non-empty,
 * the action copies the selected files into that folder on a background thread and then finishes
 * the activity; otherwise it stores the selection in CategoryProvider's static pending fields and
 * opens CompressActivity. It logs show, close and click events through EventTracker and observes
 * EventNotifier from onViewCreated until onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaritor.business.compress.activity.CompressActivity;
import com.quaritor.business.compress.activity.CompressCategoryActivity;
import com.quaritor.business.compress.activity.ZipDetailActivity;
import com.quaritor.business.compress.adapter.DocumentAdapter;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 文档选择 Fragment (Document 选项卡)
 *
 * 功能：
 * - 显示文档列表（RecyclerView + LinearLayoutManager）
 * - 支持全选/取消全选
 * - 显示提示文本，支持关闭
 * - 支持选中文件后进入压缩流程（CompressActivity）
 * - 支持导入模式：选中文件后复制到目标路径（importPath 不为空时）
 * - 支持解压选中文件
 * - 通过 EventNotifier 监听事件
 */
public final class DocumentPickFragment extends BaseFragment
            implements View.OnClickListener, Observer {

    //region 字段

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 提示文本
     */
    private TextView hintView;

    /**
     * 关闭提示按钮
     */
    private ImageView dismissButton;

    /**
     * 压缩/导入按钮
     */
    private TextView actionButton;

    /**
     * RecyclerView 文件列表
     */
    private androidx.recyclerview.widget.RecyclerView documentList;

    /**
     * 当前分类页索引
     */
    private int categoryIndex;

    /**
     * 列表适配器
     */
    private DocumentAdapter adapter;

    /**
     * 底部解压区域
     */
    private View bottomBar;

    /**
     * 解压按钮
     */
    private TextView unzipButton;

    /**
     * 解压处理（复用实例）
     */
    private ArchiveWorker archiveWorker;

    /**
     * 当前 Activity 的选择状态提供者
     */
    private CategoryProvider selectionStore;

    /**
     * 导入路径，非空表示"导入模式"（直接复制到该路径）
     */
    private String importPath;

    /**
     * 是否正在加载数据
     */
    private boolean isLoading = false;

    /**
     * 是否正在导入
     */
    private boolean isImporting = false;

    /**
     * 是否对用户可见
     */
    private boolean isVisibleToUser = false;

    //endregion 字段

    //region 方法

    /**
     * 创建 Fragment 实例
     *
     * @param index      Fragment 索引
     * @param importPath 导入路径（为空时为普通选择模式，非空为导入模式）
     */
    public static DocumentPickFragment newInstance(int index, String importPath) {
        // The argument keys must match the ones read in onViewCreated; a null or empty importPath
        // selects normal compress mode.
        DocumentPickFragment fragment = new DocumentPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IMPORT_PATH", importPath);
        bundle.putInt("CURRENT_INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    //region 创建 View / 初始化

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // rootView must be set here, because onViewCreated finds every child view through it.
        rootView = inflater.inflate(R.layout.bm, parent, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 从 arguments 中解析 importPath 和 categoryIndex
        if (getArguments() != null) {
            // Without arguments, importPath stays null and categoryIndex stays 0.
            importPath = getArguments().getString("IMPORT_PATH");
            categoryIndex = getArguments().getInt("CURRENT_INDEX", 0);
        }

        // 获取 Activity 的选择状态提供者
        if (activity instanceof CompressCategoryActivity) {
            CompressCategoryActivity cc = (CompressCategoryActivity) activity;
            // Under any other host selectionStore stays null, which turns off list caching,
            // counting, hint memory, label updates and the compress/import action.
            selectionStore = cc.getSelectionState();
        }

        // 初始化提示区域
        hintView = rootView.findViewById(R.id.qo);
        dismissButton = rootView.findViewById(R.id.h9);
        dismissButton.setOnClickListener(DocumentPickFragment.this);

        // 初始化底部操作区
        documentList = rootView.findViewById(R.id.kp);
        actionButton = rootView.findViewById(R.id.q5);
        actionButton.setOnClickListener(DocumentPickFragment.this);
        // 设置按钮文本：导入模式显示"导入"，普通模式显示"压缩"
        actionButton.setText((TextUtils.isEmpty(importPath) ? "压缩" : "导入") + "(0)");
        bottomBar = rootView.findViewById(R.id.rt);
        unzipButton = rootView.findViewById(R.id.pa);
        unzipButton.setOnClickListener(DocumentPickFragment.this);
        unzipButton.setText("解压(0)");

        // 检查提示是否已被关闭
        boolean isDone = selectionStore != null && Boolean.TRUE.equals(selectionStore.isMarkedDone(categoryIndex));
        // The hint and its close button stay hidden once this tab is marked done, so dismissing
        // the hint outlives recreating the fragment while the same provider lives.
        hintView.setVisibility(isDone ? View.GONE : View.VISIBLE);
        dismissButton.setVisibility(isDone ? View.GONE : View.VISIBLE);

        // 设置 RecyclerView 布局管理器
        LinearLayoutManager layoutManager =
                    // 使用线性布局管理器
                    new LinearLayoutManager(activity);
        documentList.setLayoutManager(layoutManager);

        // 创建并设置适配器
        adapter = new DocumentAdapter();
        documentList.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapterRef, view1, position) -> onItemChildClick(adapterRef, view1, position));
        // 设置空视图
        adapter.setEmptyView(new CommonEmptyView(activity));
        // The empty view appears while the adapter holds no data, for example before loading
        // finishes.
        adapter.setUseEmpty(true);

        // 请求读写权限后加载数据
        PermissionRequester permissionManager =
                    // 获取权限管理器
                    PermissionRequester.getInstance();
        // Data loads only from this permission callback.
        permissionManager.requestPermission(activity, () -> loadData());

        // 注册事件通知监听
        EventNotifier eventNotifier =
                    // 获取事件通知器
                    EventNotifier.getInstance();
        // Paired with deleteObserver in onDestroyView, so update stops arriving once the view is
        // gone.
        eventNotifier.addObserver(this);
    }

    //endregion 创建 View / 初始化

    //region 生命周期

    /**
     * 数据加载完成回调
     *
     * @param data 加载到的文件列表
     */
    private void onDataLoaded(List<FileBean> data) {
        // isLoading is cleared even after destruction, so a later loadData can start a new scan.
        isLoading = false;
        if (!destroyed) {
            hideLoading();
            if (selectionStore != null) {
                // Caching through setFileList applies the saved snapshot before the adapter gets
                // the list, so restored selections show at once; it also makes getFileList
                // non-null, which refreshSelectionUi needs before it will count.
                selectionStore.setFileList(categoryIndex, data);
            }
            adapter.setNewData(data);
            // 刷新选择计数显示
            refreshSelectionUi();
        }
    }

    /**
     * 可见且 Activity 未结束时上报点击日志（事件 3），再调用父类实现
     */
    @Override
    public final void onFragmentShow() {
        // Logs the click event with "3" only while visible and the activity is not finishing; the
        // event id depends on import mode.
        if (isVisibleToUser && !activity.isFinishing()) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000005", "entry", "lscompress", "", "3", "click");
            } else {
                EventTracker.logActivity("1000011", "entry", "lscompress", "", "3", "click");
            }
        }
        super.onFragmentShow();
    }

    /**
     * 上报点击日志，并切换全选/取消全选状态
     */
    @Override
    public final void onFragmentHide() {
        // 点击日志上报
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000005", "entry", "lscompress", "", "1", "click");
        } else {
            EventTracker.logActivity("1000011", "entry", "lscompress", "", "1", "click");
        }

        // Logging happens even before the adapter exists; the toggle needs the adapter.
        if (adapter == null) return;

        // 切换全选/取消全选
        boolean allSelected = true;
        for (FileBean file : adapter.getData()) {
            if (!file.isSelected) {
                allSelected = false;
                break;
            }
        }
        for (FileBean file : adapter.getData()) {
            file.isSelected = !allSelected;
        }
        refreshSelectionUi();
        adapter.notifyDataSetChanged();
    }

    /**
     * Fragment 可见性切换回调
     */
    @Override
    public final void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
        // super is always called, but repeated calls with the same visibility return here, so each
        // change logs one show or close event.
        if (isVisibleToUser == isVisible) return;

        // 根据可见性上报日志（导入模式用不同事件ID）
        if (isVisible) {
            // Recounted on becoming visible because other tabs may have changed the total shown on
            // the action button.
            refreshSelectionUi();
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000011", "entry", "lscompress", "", "", "show");
            } else {
                EventTracker.logActivity("1000005", "entry", "lscompress", "", "", "show");
            }
        } else {
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000011", "entry", "lscompress", "", "", "close");
            } else {
                EventTracker.logActivity("1000005", "entry", "lscompress", "", "", "close");
            }
        }
        isVisibleToUser = isVisible;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // 移除事件监听
        EventNotifier eventNotifier =
                    // 获取事件通知器
                    EventNotifier.getInstance();
        eventNotifier.deleteObserver(this);

        // 上报关闭事件
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000005", "entry", "lscompress", "", "", "close");
            } else {
                EventTracker.logActivity("1000011", "entry", "lscompress", "", "", "close");
            }
        }
    }

    //endregion 生命周期

    //region 点击事件

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == R.id.h9) {
            // 关闭提示，标记为已完成
            if (selectionStore != null) {
                // The done flag is kept in the provider so onViewCreated hides the hint again for
                // this tab.
                selectionStore.markDone(categoryIndex);
            }
            hintView.setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);

        } else if (id == R.id.q5) {
            // 点击压缩/导入按钮：收集选中文件并跳转
            if (adapter == null) return;
            // Compress/import needs the provider, and it collects selections from every cached
            // tab, not only this adapter.
            if (selectionStore != null) {
                // 异步收集所有选中文件路径
                selectionStore.collectSelectedAsync((paths, selection) -> compressOrImport(paths, selection));
            }

        } else if (id == R.id.pa) {
            // 点击解压按钮：收集选中文件并解压
            if (adapter == null) return;
            // Unzip uses only this tab's selected files.
            List<FileBean> selected = new ArrayList<>();
            for (FileBean file : adapter.getData()) {
                if (file.isSelected) {
                    selected.add(file);
                }
            }
            if (selected.isEmpty()) {
                ToastUtil.show("请先选择文件");
            } else {
                // The worker is built once and reused, so its listener is fixed at the first
                // unzip.
                if (archiveWorker == null) {
                    archiveWorker = new ArchiveWorker(activity, new ArchiveWorker.SelectDialogListener() {
                        @Override
                        public final void onSelected(ArrayList<FileBean> selectedList) {
                        }

                        @Override
                        public final void onFailed() {
                            ToastUtil.show("解压失败");
                        }

                        @Override
                        public final void onCancelled(ArrayList<FileBean> deleteList) {
                        }

                        @Override
                        public final void onConfirmed() {
                            // The activity is checked before navigating, since this callback may
                            // arrive after it has gone.
                            if (ClickGuard.isActivityDead(activity)) return;
                            // The balance sync runs only for non-VIP accounts.
                            if (!AccountManager.getInstance(AppGlobals.context).isVip()) {
                                BalanceChecker.syncBalanceTime();
                            }
                            AppNavigator.openSecondTab(activity);
                            onFragmentShow();
                        }
                    });
                }
                // The selected list of this tab is handed to the reused worker together with the
                // tag "17".
                archiveWorker.show(selected, "17");
            }
        }
    }

    //endregion 点击事件

    //region 观察者回调

    /**
     * 事件通知回调：类型 4 且载荷为 false 时，在可见状态下上报点击日志
     */
    @Override
    public final void update(Observable observable, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage event = (EventMessage) arg;
            if (event.type == 4) {
                // Type 4 events must carry a non-null Boolean payload, because it is unboxed here.
                boolean payloadValue = (Boolean) event.payload;
                if (isVisibleToUser && !payloadValue) {
                    // The click event with "4" is logged only when the payload is false, the
                    // fragment is visible and the host activity is on top.
                    if (ActivityStack.isTopActivity(activity)) {
                        if (TextUtils.isEmpty(importPath)) {
                            EventTracker.logActivity("1000005", "entry", "lscompress", "", "4", "click");
                        } else {
                            EventTracker.logActivity("1000011", "entry", "lscompress", "", "4", "click");
                        }
                    }
                }
            }
        }
    }

    //endregion 观察者回调

    //endregion 方法

    //region 私有方法

    /**
     * RecyclerView Item 子控件点击回调
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean file = (FileBean) adapter.getItem(position);
        if (file == null || view == null) return;

        // R.id.gu toggles the file's selection; the counts refresh before the single row redraws.
        if (view.getId() == R.id.gu) {
            // 切换选中状态
            file.isSelected = !file.isSelected;
            refreshSelectionUi();
            adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.l1) {
            // 点击条目：打开查看
            if (ClickGuard.isFastClick()) return;
            int fileType = file.type;
            // Types 1, 2 and 3 open in ZipDetailActivity with the tag "18"; every other type goes
            // to MediaFileHelper.openFile.
            if (fileType == 1
                        || fileType == 3
                        || fileType == 2) {
                // 压缩包类型 → 打开 ZipDetailActivity
                ZipDetailActivity.start(activity, file.absolutePath, "18");
            } else {
                // 使用 FileOpener 打开文件
                MediaFileHelper.openFile(activity, file.absolutePath);
            }
        }
    }

    /**
     * 执行导入操作的入口方法
     * 显示加载后异步执行复制操作
     */
    private void importFiles(ArrayList paths) {
        // Loading is shown even when a copy is already running; isImporting makes sure only one
        // copy job starts at a time.
        activity.showDefaultLoading();
        if (!isImporting) {
            isImporting = true;
            // 异步执行文件复制操作（避免阻塞 UI 线程）
            ExecutorHolder.execute(() -> doImport(paths));
        }
    }

    /**
     * 根据导入路径选择走压缩流程还是导入流程
     *
     * @param paths    选中文件路径列表
     * @param selection 选择状态快照
     */
    private void compressOrImport(ArrayList paths, HashMap selection) {
        // An empty or null list only shows a toast; neither mode runs.
        if (paths != null && paths.size() != 0) {
            if (TextUtils.isEmpty(importPath)) {
                // 普通模式 → 异步保存到 pending 再跳转 CompressActivity
                EventTracker.logActivity("1000005", "entry", "lscompress", "", "2", "click");
                // The pending fields are written on the executor thread, and CompressActivity is
                // then opened on the main thread.
                ExecutorHolder.execute(() -> saveSelectionAndOpen(paths, selection));
            } else {
                // 导入模式 → 执行文件复制到 importPath
                EventTracker.logActivity("1000011", "entry", "lscompress", "", "2", "click");
                // 先检查存储权限，再执行导入
                PermissionRequester permissionManager =
                        // 获取权限管理器
                        PermissionRequester.getInstance();
                // Import waits for the permission callback before copying starts.
                permissionManager.requestPermission(
                        activity, () -> importFiles(paths));
            }
        } else {
            ToastUtil.show("请先选择文件");
        }
    }

    /**
     * 执行文件复制导入（在后台线程执行）
     */
    private void doImport(ArrayList paths) {
        try {
            // Files are copied one at a time in the order collected; the first exception stops the
            // loop, and files already copied stay in place.
            for (String path : (ArrayList<String>) paths) {
                // 构建源文件和目标文件
                File source = new File(path);
                // The destination path inside importPath comes from FileManager.uniqueFilePath,
                // built from the source file's name.
                File dest = new File(FileManager.uniqueFilePath(importPath, source.getName()));
                FileUtil.copy(source, dest, false);
                // 发送事件通知（类型 28）
                EventNotifier eventNotifier =
                        // 获取事件通知器
                        EventNotifier.getInstance();
                // One type 28 notification is sent for each copied file.
                eventNotifier.notifyType(28);
            }
            // 复制完成 → 回到主线程显示提示并关闭
            MainHandler.getInstance().post(() -> onImportSuccess());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("导入失败");
        } finally {
            // The finally block runs after success and after failure, so loading is dismissed
            // either way; on success its post comes after the onImportSuccess post.
            isImporting = false;
            MainHandler.getInstance().post(() -> resetImportState());
        }
    }

    /**
     * 导入成功回调
     */
    private void onImportSuccess() {
        ToastUtil.show("导入完成");
        // A successful import closes the whole picker activity.
        activity.finish();
    }

    /**
     * Activity 仍有效时关闭加载提示
     */
    private void resetImportState() {
        // If the activity is already gone, the loading dialog is not touched.
        if (ClickGuard.isActivityDead(activity)) return;
        activity.dismissLoading();
    }

    /**
     * 保存选择结果并打开 CompressActivity
     */
    private void saveSelectionAndOpen(ArrayList paths, HashMap selection) {
        // paths is copied into a fresh list, while pendingSelection keeps the same map object that
        // was collected.
        CategoryProvider.pendingPaths = new ArrayList<>();
        CategoryProvider.pendingPaths.addAll(paths);
        CategoryProvider.pendingSelection = selection;
        CategoryProvider.pendingCounts = new HashMap<>();
        // selectionStore is non-null here because this path is reached only through its
        // collectSelectedAsync callback; the counts are copied so later changes do not alter the
        // pending snapshot.
        CategoryProvider.pendingCounts.putAll(selectionStore.selectedCounts);
        MainHandler.getInstance().post(() -> openCompressActivity());
    }

    /**
     * 打开 CompressActivity
     */
    private void openCompressActivity() {
        CompressActivity.startFromCache(activity, "1", categoryIndex);
    }

    /**
     * 加载文档数据（先从 selectionStore 取缓存，没有再从系统扫描）
     */
    private void loadData() {
        // 优先使用缓存数据
        if (selectionStore != null) {
            // A cached non-empty list is reused, so selections survive the view being recreated;
            // an empty or missing cache starts a new scan.
            List<FileBean> cached = selectionStore.getFileList(categoryIndex);
            if (cached != null && cached.size() > 0) {
                adapter.setNewData(cached);
                refreshSelectionUi();
                return;
            }
        }
        // 缓存没有 → 异步扫描文档文件
        if (!isLoading) {
            // isLoading stops overlapping scans until onDataLoaded clears it.
            isLoading = true;
            activity.showDefaultLoading();
            // 异步扫描文档文件
            MediaFileHelper.loadArchives(data -> onDataLoaded(data));
        }
    }

    /**
     * 刷新选择按钮文本和显示
     */
    private void refreshSelectionUi() {
        // Returns until this tab's list is cached and the adapter holds data, so with an empty
        // list the labels keep their previous text.
        if (selectionStore == null || selectionStore.getFileList(categoryIndex) == null
                    || adapter == null || adapter.getData() == null
                    || adapter.getData().size() == 0 || selectionStore == null) {
            return;
        }

        // 统计适配器中选中的文件
        List<FileBean> selectedFiles = new ArrayList<>();
        for (FileBean file : adapter.getData()) {
            if (file.isSelected) {
                selectedFiles.add(file);
            }
        }
        int selectedCount = selectedFiles.size();

        // This tab's count is stored first, so the total read next includes it. For example, 2
        // files here and 3 on another tab give an action label of 5 and an unzip label of 2.
        selectionStore.setSelectedCount(categoryIndex, selectedCount);
        int totalSelected = selectionStore.getTotalSelected();

        // 更新按钮文本
        String actionText = selectionStore.addMode ? "添加" : (TextUtils.isEmpty(importPath) ? "压缩" : "导入");
        // In add mode the action label reads "添加"; otherwise it follows import mode.
        actionButton.setText(actionText + "(" + totalSelected + ")");
        unzipButton.setText("解压(" + selectedCount + ")");

        // 仅当全部选中文件都在当前页、且非添加/导入模式时，才显示解压按钮
        boolean showUnzipBar = totalSelected == selectedCount
                    && !selectionStore.addMode
                    && TextUtils.isEmpty(importPath);
        // Unzip shows only when no other tab has selected files (total equals this tab's count,
        // which includes both being 0), and only outside add and import mode.
        unzipButton.setVisibility(showUnzipBar ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(showUnzipBar ? View.VISIBLE : View.GONE);

        // 通知 Activity 更新按钮文本
        if (activity instanceof CompressCategoryActivity) {
            CompressCategoryActivity ca = (CompressCategoryActivity) activity;
            // The host activity refreshes its own select text from the same provider state.
            ca.updateSelectText();
        }
    }

    //endregion 私有方法
}
