/*
 * Shows the device's archive files in one selectable list and either opens compression for the
 * selected ones or, when started with an IMPORT_PATH extra, copies them into that folder. onCreate
 * wires the title bar, action button and DocumentAdapter, then loadFiles runs after permission and
 * onFilesLoaded fills the adapter. Selection is kept in each FileBean's isSelected flag; row taps
 * and select-all flip it, and updateSelectedCount refreshes the button label. Import copying runs
 * on a background executor with the outcome posted back to the main thread, while the importing
 * and loading flags stop duplicate work.
 */
package com.quaritor.business.compress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaritor.business.compress.adapter.DocumentAdapter;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.ExecutorHolder;
import unnamed.BaseActivity;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ActivityStack;
import unnamed.FileManager;
import unnamed.FileUtil;
import unnamed.MainHandler;
import unnamed.MediaFileHelper;
import unnamed.PermissionRequester;
import unnamed.ToastUtil;

public class DocumentZipActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView actionButton;

    private DocumentAdapter adapter;
    /**
     * Set while archives are being fetched so loadFiles starts no second query; cleared in
     * onFilesLoaded.
     */
    private boolean loading;
    private boolean importing;
    /**
     * Null or empty selects compress mode; otherwise it is the target folder for imports and
     * switches every event ID.
     */
    private String importPath;

    public DocumentZipActivity() {
        this.loading = false;
        this.importing = false;
    }

    @Override
    public void finish() {
        // isFinishing keeps the close-click report to one per activity even when finish is called
        // more than once.
        if (!isFinishing()) {
            importHome("3");
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.q5) {
            // No list yet means nothing can be selected.
            if (adapter == null) {
                return;
            }

            final ArrayList<String> filePaths = new ArrayList<>();
            for (FileBean fileBean : adapter.getData()) {
                if (fileBean.isSelected) {
                    filePaths.add(fileBean.absolutePath);
                }
            }

            if (filePaths.isEmpty()) {
                ToastUtil.show("请先选择文件");
                return;
            }

            // Compress mode opens CompressActivity with source tag "1"; import mode copies only
            // after permission is granted.
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.report("1000005", "entry", "lscompress", "", "2", "click");
                CompressActivity.startWithFiles(this, filePaths, "1");
            } else {
                EventTracker.report("1000011", "entry", "lscompress", "", "2", "click");
                PermissionRequester.getInstance().request(this, () -> startImport(filePaths));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);

        Intent intent = getIntent();
        importPath = intent.getStringExtra("IMPORT_PATH");

        titleBar = findViewById(R.id.ob);
        titleBar.setLeftBtnOnClickListener(this::onBackClicked);
        titleBar.setRightBtnText("全选");
        titleBar.setRightBtnOnClickListener(this::toggleSelectAll);

        recyclerView = findViewById(R.id.kp);
        actionButton = findViewById(R.id.q5);

        actionButton.setOnClickListener(this);
        // The label starts at zero; updateSelectedCount keeps it in step with selections.
        actionButton.setText((!TextUtils.isEmpty(importPath) ? "导入" : "压缩") + "(0)");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DocumentAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> this.onItemClicked(adapter1, view, position));

        CommonEmptyView view = new CommonEmptyView(this);
        adapter.setEmptyView(view);
        // Shows the empty view whenever the list has no items.
        adapter.setUseEmpty(true);

        // Archives load only once permission is granted; the observer is removed again in
        // onDestroy.
        PermissionRequester.getInstance().request(this, this::loadFiles);

        EventNotifier notifier = EventNotifier.getInstance();
        notifier.addObserver(this);

        selectEntry("show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier notifier = EventNotifier.getInstance();
        notifier.deleteObserver(this);
        selectEntry("close");
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage message = (EventMessage) arg;
            if (message.type == 4) {
                // Only type-4 messages with a false payload, while this activity is on top, send
                // click report "4".
                if (!(Boolean) message.payload) {
                    boolean activityActive = ActivityStack.isTopActivity(this);
                    if (activityActive) {
                        importHome("4");
                    }
                }
            }
        }
    }

    private void onBackClicked() {
        finish();
    }

    /**
     * 页面统计（show/close），按是否为导入模式区分事件ID
     */
    private void selectEntry(String event) {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.report("1000005", "entry", "lscompress", "", "", event);
        } else {
            EventTracker.report("1000011", "entry", "lscompress", "", "", event);
        }
    }

    /**
     * 点击统计，按是否为导入模式区分事件ID
     */
    private void importHome(String param) {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.report("1000005", "entry", "lscompress", "", param, "click");
        } else {
            EventTracker.report("1000011", "entry", "lscompress", "", param, "click");
        }
    }

    private void toggleSelectAll() {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.report("1000005", "entry", "lscompress", "", "1", "click");
        } else {
            EventTracker.report("1000011", "entry", "lscompress", "", "1", "click");
        }

        // The first pass checks whether every row is selected, and the second sets all rows to the
        // opposite; with 4 rows and 1 selected, all become selected, and a second tap clears them.
        // An empty list leaves allSelected true with nothing to flip.
        boolean allSelected = true;
        Iterator<FileBean> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            FileBean fileBean = iterator.next();
            allSelected = allSelected && fileBean.isSelected;
        }

        iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            FileBean fileBean = iterator.next();
            fileBean.isSelected = !allSelected;
        }

        // The count is refreshed before the whole list is redrawn.
        updateSelectedCount();
        adapter.notifyDataSetChanged();
    }

    private void onFilesLoaded(List<FileBean> files) {
        loading = false;
        // loading is cleared before this check so a later loadFiles can run even if the activity
        // is gone.
        boolean clickGuardActive = ClickGuard.isDestroyed(this);

        if (clickGuardActive) {
            return;
        }

        dismissLoading();
        adapter.setNewData(files);
    }

    private void onCopyEnded() {
        boolean clickGuardActive = ClickGuard.isDestroyed(this);
        if (clickGuardActive) {
            return;
        }
        dismissLoading();
    }

    private void onImportSucceeded() {
        ToastUtil.show("导入完成");
        finish();
    }

    private void updateSelectedCount() {
        // With no rows the label is not touched.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
            ArrayList<FileBean> selectedFiles = new ArrayList<>();
            Iterator<FileBean> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                FileBean fileBean = iterator.next();
                if (fileBean.isSelected) {
                    selectedFiles.add(fileBean);
                }
            }

            int selectedCount = selectedFiles.size();
            actionButton.setText(
                    (!TextUtils.isEmpty(importPath) ? "导入" : "压缩") +
                            "(" +
                            selectedCount +
                            ")");
        }
    }

    private void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        fileBean.isSelected = !fileBean.isSelected;
        updateSelectedCount();
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position);
    }

    private void startImport(ArrayList<String> filePaths) {
        // The loader is shown before the importing check, so a repeat tap during a copy shows it
        // again but starts no second copy.
        showDefaultLoading();
        if (!importing) {
            importing = true;

            ExecutorHolder.execute(() -> copyFiles(filePaths));
        }
    }

    /**
     * Runs on the executor thread: each file is copied under its own name into importPath and
     * event 28 is sent per file; an exception stops the loop, shows the failure toast and skips
     * onImportSucceeded.
     */
    private void copyFiles(ArrayList<String> filePaths) {
        try {
            for (Object next : filePaths) {
                File inPath = new File((String) next);
                File outPath = new File(FileManager.buildPath(importPath, inPath.getName()));
                FileUtil.copy(inPath, outPath, false);
                EventNotifier.getInstance().notifyEvent(28);
            }

            MainHandler.getHandler().post(this::onImportSucceeded);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("导入失败");
        } finally {
            // finally clears importing and posts onCopyEnded after any success post, so the loader
            // is dismissed on both outcomes unless the activity is destroyed.
            importing = false;
            MainHandler.getHandler().post(this::onCopyEnded);
        }
    }

    private void loadFiles() {
        if (loading) {
            return;
        }

        loading = true;
        showDefaultLoading();

        MediaFileHelper.loadArchives(files -> onFilesLoaded((List<FileBean>) files));
    }
}
