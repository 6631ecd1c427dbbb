/*
 * Shows a browsable file list rooted at the directory passed in the extras and lets the user tick
 * files. The ticked files are either handed to CompressActivity or copied into an import
 * directory, depending on whether an import path was supplied. navigateTo lists a directory on a
 * background executor and posts the result to the main thread, where showFiles fills the adapter
 * and switches between the list and the empty view; a loading flag turns overlapping navigations
 * into no-ops. A breadcrumb bar in llPaths holds an arrow and a label for each opened folder:
 * folder clicks append a pair, and back, breadcrumb and title clicks trim it before navigating.
 * selectedCount mirrors the ticked items and drives the confirm label.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.ActivityLauncher;
import unnamed.AppGlobals;
import unnamed.BaseActivity;
import unnamed.ClickGuard;
import unnamed.DensityUtil;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ExecutorHolder;
import unnamed.FileOperationListener;
import unnamed.FileSelectAdapter;
import unnamed.FileUtil;
import unnamed.MainHandler;
import unnamed.FileManager;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

public class FileSelectorActivity extends BaseActivity implements Observer {

    @Bind(R.id.qp)
    TextView tvTitle;
    @Bind(R.id.gt)
    ImageView ivBack;
    @Bind(R.id.q5)
    TextView tv_ok;
    @Bind(R.id.ko)
    RecyclerView recyclerView;
    @Bind(R.id.p1)
    TextView tvClickableTitle;
    @Bind(R.id.re)
    CommonEmptyView v_empty;

    FileSelectAdapter adapter;

    @Bind(R.id.d0)
    ConstraintLayout clRoot;
    @Bind(R.id.i9)
    LinearLayout llPaths;
    @Bind(R.id.n0)
    HorizontalScrollView svPaths;

    /**
     * When null or empty, the screen works in compress mode. Otherwise it names the directory that
     * ImportTask copies into, and the confirm label changes to match.
     */
    String importPath;

    private LinearLayoutManager layoutManager;
    /**
     * Root of browsing, fixed from the extras. It is compared with currentPath to tell when back
     * should close the screen and when the title should hide.
     */
    private String dirPath;
    private File rootDir;
    /**
     * Directory most recently requested by navigateTo. It is set before that directory's listing
     * arrives.
     */
    private String currentPath;

    /**
     * Number of ticked items in the current listing. It moves by one on each toggle and is reset
     * to zero whenever a listing is shown.
     */
    int selectedCount;

    /**
     * True from the start of a listing until its result is shown; while it is set, further
     * navigateTo calls return without doing anything.
     */
    private boolean loading;

    /**
     * The extra keys used here must match the ones read back in onCreate.
     */
    public static void start(Context context, String dirPath, String importPath) {
        Bundle bundle = new Bundle();
        bundle.putString("dir_path", dirPath);
        bundle.putString("IMPORT_PATH", importPath);
        ActivityLauncher.launch(context, FileSelectorActivity.class, bundle);
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        EventNotifier.getInstance().addObserver(this);
        // The annotated fields are null until ButterKnife.bind runs, so all view setup below has
        // to come after it.
        ButterKnife.bind(this);

        StatusBarUtils.applyTopPadding(AppGlobals.context, tvTitle);
        clRoot.setBackgroundColor(Color.WHITE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileSelectAdapter(this);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        dirPath = bundle.getString("dir_path");
        importPath = bundle.getString("IMPORT_PATH");
        rootDir = new File(dirPath);
        tvTitle.setText("内部存储");
        tvClickableTitle.setText("内部存储");
        // The listing runs asynchronously, so its callback later resets the count and rewrites the
        // confirm label set just below.
        navigateTo(dirPath);
        tv_ok.setText(TextUtils.isEmpty(importPath) ? "压缩(0)" : "导入(0)");
        EventTracker.logActivity("1000030", "page", "lscompress", "", "", "show");

        adapter.listener = new FileItemListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current directory so changes made while the screen was away show up; this
        // also clears the selection count.
        navigateTo(currentPath);
    }

    /**
     * Example: with importPath empty and selectedCount 3, the label becomes the compress-mode text
     * followed by (3).
     */
    final void updateConfirmText() {
        tv_ok.setText(TextUtils.isEmpty(importPath) ? "压缩(" + selectedCount + ")" : "导入(" + selectedCount + ")");
    }

    public final void navigateTo(final String path) {
        if (loading) {
            return;
        }
        loading = true;
        currentPath = path;

        // The directory listing runs off the main thread. Only the posted runnable touches views
        // and the count.
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                final List<FileBean> files = FileManager.listDirectory(path, false);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A closed screen's views are unbound: the listing is dropped.
                        if (isActivityInvalid()) {
                            return;
                        }
                        // A fresh listing starts with nothing counted, so the label drops back to
                        // zero.
                        selectedCount = 0;
                        updateConfirmText();
                        showFiles(files);
                        // The flag is cleared only after the result is shown, so a tap during
                        // loading cannot start a second listing.
                        loading = false;
                    }
                });
            }
        });
    }

    void showFiles(List<FileBean> files) {
        if (isActivityInvalid()) {
            return;
        }
        adapter.files.clear();
        adapter.files.addAll(files);
        adapter.notifyDataSetChanged();

        // A null list and an empty list both count as no data.
        boolean hasData = files != null && files.size() > 0;
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            v_empty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            v_empty.setVisibility(View.VISIBLE);
            // at the root directory there is nothing to go back to
            if (dirPath.equals(currentPath)) {
                tvClickableTitle.setVisibility(View.GONE);
                return;
            }
        }
        // Any non-empty listing, or an empty one below the root, keeps the clickable title
        // visible.
        tvClickableTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        EventTracker.logActivity("1000030", "page", "lscompress", "", "3", "click");
        // The second test covers a root given with a trailing separator: dirPath "/a/" equals
        // currentPath "/a" plus the separator.
        if (dirPath.equals(currentPath) || dirPath.equals(currentPath + File.separator)) {
            super.onBackPressed();
        } else {
            // drop the last path segment: its label and the arrow before it
            if (llPaths.getChildCount() > 1) {
                View lastLabel = llPaths.getChildAt(llPaths.getChildCount() - 1);
                View lastArrow = llPaths.getChildAt(llPaths.getChildCount() - 2);
                llPaths.removeView(lastLabel);
                llPaths.removeView(lastArrow);
            }
            // Example: with currentPath "/a/b/c", this navigates to "/a/b".
            navigateTo(new File(currentPath).getParent());
        }
    }

    FileOperationListener operationListener = new FileOperationListener() {
        @Override
        public void onItemChanged(int position) {
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onFilesLoaded(List<FileBean> files) {
            showFiles(files);
        }

        @Override
        public void onCompleted() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Pairs with the addObserver call in onCreate, so the notifier stops calling update on a
        // destroyed screen.
        EventNotifier.getInstance().deleteObserver(this);
    }

    @OnClick(value = {R.id.q5, R.id.gt, R.id.p1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gt:
                EventTracker.logActivity("1000030", "page", "lscompress", "", "", "close");
                finish();
                break;

            case R.id.p1:
                // Clearing the whole bar matches the jump back to the root, where no folder
                // segments apply.
                llPaths.removeAllViews();
                navigateTo(dirPath);
                break;

            case R.id.q5:
                EventTracker.logActivity("1000030", "page", "lscompress", "", "2", "click");
                if (TextUtils.isEmpty(importPath)) {
                    // In compress mode the selected paths go straight to CompressActivity as an
                    // ArrayList.
                    CompressActivity.startWithFiles(this, (ArrayList<String>) adapter.getSelectedPaths(), "16");
                } else {
                    // In import mode a loading indicator is shown; DismissLoading clears it once
                    // ImportTask ends, whether or not it succeeded.
                    showDefaultLoading();
                    ExecutorHolder.execute(new ImportTask(this));
                }
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage e = (EventMessage) arg;
            // Logs only for events of type 4 whose payload is false. Every other notification is
            // ignored.
            if (e.type == 4 && !(Boolean) e.payload) {
                EventTracker.logActivity("1000030", "page", "lscompress", "", "4", "click");
            }
        }
    }

    /**
     * Handles a tap on a breadcrumb label: it trims every segment after that label and opens the
     * label's folder.
     */
    static final class PathSegmentClickListener implements View.OnClickListener {

        final FileSelectorActivity activity;

        final FileBean segment;

        final TextView segmentView;

        PathSegmentClickListener(FileSelectorActivity activity, TextView pathView, FileBean bean) {
            this.activity = activity;
            this.segmentView = pathView;
            this.segment = bean;
        }

        @Override
        public final void onClick(View clicked) {
            int count = this.activity.llPaths.getChildCount();
            int clickedIndex = -1;
            // Views are collected first and removed afterwards, because removing them inside the
            // index loop would shift the later children.
            List<View> viewsToRemove = new ArrayList<>();
            // collect every path segment after the clicked one
            for (int index = 0; index < count; ++index) {
                View child = this.activity.llPaths.getChildAt(index);
                if (child == this.segmentView) {
                    clickedIndex = index;
                } else if (clickedIndex > 0) {
                    viewsToRemove.add(child);
                }
            }

            for (View child : viewsToRemove) {
                this.activity.llPaths.removeView(child);
            }

            this.activity.navigateTo(this.segment.absolutePath);
        }
    }

    /**
     * Posted to svPaths so the scroll runs after the newly added breadcrumb views are part of the
     * layout, bringing the newest segment into view.
     */
    static final class ScrollPathsToEnd implements Runnable {

        final FileSelectorActivity activity;

        ScrollPathsToEnd(FileSelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.svPaths.fullScroll(View.FOCUS_RIGHT);
        }
    }

    static final class FileItemListener implements FileSelectAdapter.OnItemClickListener {

        final FileSelectorActivity activity;

        FileItemListener(FileSelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelectChanged(int position) {
            // Reads the item's current flag: selected adds one and cleared subtracts one, so a
            // tick with a count of 2 gives 3.
            this.activity.selectedCount += (this.activity.adapter.getFile(position).isSelected ? 1 : -1);
            this.activity.updateConfirmText();
        }

        @Override
        public final void onItemClick(int position) {
            // Rapid repeat taps are dropped before any path or selection change happens.
            if (ClickGuard.isFastClick()) {
                return;
            }

            FileBean bean = this.activity.adapter.getFile(position);
            if (bean.type == FileBean.TYPE_NOT_FILE) {
                return;
            }

            if (bean.type == FileBean.TYPE_FOLDER) {
                // directory: append an arrow and its name to the path bar, then open it
                ImageView arrow = new ImageView(this.activity);
                arrow.setImageResource(R.drawable.fn);
                // The arrow and the label share these params: wrap_content width (-2), a 25 dp
                // height and a 2 dp left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, DensityUtil.dpToPx(25));
                params.leftMargin = DensityUtil.dpToPx(2);
                this.activity.llPaths.addView(arrow, params);
                TextView pathView = (TextView) View.inflate(this.activity, R.layout.bw, null);
                pathView.setText(bean.name);
                this.activity.llPaths.addView(pathView, params);
                // The listener keeps this label and its bean, so a later tap can trim the bar back
                // to this folder.
                pathView.setOnClickListener(new PathSegmentClickListener(this.activity, pathView, bean));
                this.activity.svPaths.post(new ScrollPathsToEnd(this.activity));
                this.activity.navigateTo(bean.absolutePath);
            } else {
                // Files toggle in place and change the count by one. Unlike folders, they never
                // alter the bar or the current directory.
                bean.isSelected = !bean.isSelected;
                this.activity.adapter.notifyItemChanged(position);
                this.activity.selectedCount += (this.activity.adapter.getFile(position).isSelected ? 1 : -1);
                this.activity.updateConfirmText();
            }
        }
    }

    /**
     * Runs on the executor, copies each selected item into importPath and reports the outcome back
     * on the main thread.
     */
    static final class ImportTask implements Runnable {

        final FileSelectorActivity activity;

        ImportTask(FileSelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            try {
                // copy every selected file or directory into the import directory
                for (String path : this.activity.adapter.getSelectedPaths()) {
                    File source = new File(path);
                    File dest = new File(FileManager.uniqueFilePath(this.activity.importPath, source.getName()));
                    if (source.isDirectory()) {
                        FileUtil.copyDirectory(source, dest);
                    } else {
                        FileUtil.copyFile(source, dest, false);
                    }
                    // A type 28 notification goes out after each copied item, not once at the end.
                    EventNotifier.getInstance().notifyType(28);
                }
                // Reached only when every copy finishes without throwing. An exception skips this
                // step and any items not yet copied.
                MainHandler.getHandler().post(new ImportDone(this));
            } catch (Exception e) {
                ToastUtil.showToast("导入失败");
            } finally {
                // Posted in every case, and after ImportDone on success, so the loading indicator
                // is cleared whether or not the import worked.
                MainHandler.getHandler().post(new DismissLoading(this));
            }
        }
    }

    static final class ImportDone implements Runnable {

        final ImportTask task;

        ImportDone(ImportTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // Runs on the main thread after a fully successful import and closes the screen.
            ToastUtil.showToast("导入完成");
            this.task.activity.finish();
        }
    }

    static final class DismissLoading implements Runnable {

        final ImportTask task;

        DismissLoading(ImportTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            this.task.activity.dismissLoading();
        }
    }
}
