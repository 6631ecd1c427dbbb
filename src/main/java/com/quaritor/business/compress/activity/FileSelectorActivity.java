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
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.ExecutorHolder;
import unnamed.FileOperationListener;
import unnamed.FileSelectAdapter;
import unnamed.MainHandler;
import unnamed.FileManager;
import unnamed.StatusBarUtils;

/**
 * Browses directories from the start directory and lets the user pick entries. The picks are
 * compressed when importPath is empty and copied into importPath otherwise.
 */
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

    String importPath;

    private LinearLayoutManager layoutManager;
    private String dirPath;
    private File rootDir;
    private String currentPath;

    /**
     * Count shown on the confirm button. It is reset to 0 whenever a directory listing finishes.
     */
    int selectedCount;

    /**
     * True while a listing is in flight. navigateTo calls made meanwhile are dropped, not queued.
     */
    private boolean loading;

    /**
     * dirPath is the top of navigation. A null or empty importPath selects compress mode; any
     * other value selects import mode.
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
        ButterKnife.bind(this);

        StatusBarUtils.applyTopPadding(AppGlobals.context, tvTitle);
        clRoot.setBackgroundColor(Color.WHITE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileSelectAdapter(this);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        // Extras are expected as start() puts them; new File throws on a null dir_path.
        dirPath = bundle.getString("dir_path");
        importPath = bundle.getString("IMPORT_PATH");
        rootDir = new File(dirPath);
        tvTitle.setText("内部存储");
        tvClickableTitle.setText("内部存储");
        navigateTo(dirPath);
        tv_ok.setText(TextUtils.isEmpty(importPath) ? "压缩(0)" : "导入(0)");
        EventTracker.logActivity("1000030", "page", "lscompress", "", "", "show");

        adapter.listener = new FileSelectorActivity$4(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Relists the current directory on return so changes made elsewhere show up; this also
        // resets the selection count.
        navigateTo(currentPath);
    }

    final void updateConfirmText() {
        tv_ok.setText(TextUtils.isEmpty(importPath) ? "压缩(" + selectedCount + ")" : "导入(" + selectedCount + ")");
    }

    /**
     * currentPath changes at once, before the listing arrives. The directory is read on a worker
     * thread and the adapter is swapped on the main thread.
     */
    public final void navigateTo(final String path) {
        if (loading) {
            return;
        }
        loading = true;
        currentPath = path;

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
                        // A new listing discards the count from the previous directory.
                        selectedCount = 0;
                        updateConfirmText();
                        showFiles(files);
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * Posted results can arrive after the screen has closed; the validity check keeps them off the
     * views.
     */
    void showFiles(List<FileBean> files) {
        if (isActivityInvalid()) {
            return;
        }
        adapter.files.clear();
        adapter.files.addAll(files);
        adapter.notifyDataSetChanged();

        boolean hasData = files != null && files.size() > 0;
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            v_empty.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the list's layout space while the empty view shows.
            recyclerView.setVisibility(View.INVISIBLE);
            v_empty.setVisibility(View.VISIBLE);
            // at the root directory there is nothing to go back to
            if (dirPath.equals(currentPath)) {
                tvClickableTitle.setVisibility(View.GONE);
                return;
            }
        }
        tvClickableTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        EventTracker.logActivity("1000030", "page", "lscompress", "", "3", "click");
        // Back leaves only at the start directory. The second test matches a dirPath given with a
        // trailing separator, e.g. "/a/b/" against currentPath "/a/b".
        if (dirPath.equals(currentPath) || dirPath.equals(currentPath + File.separator)) {
            super.onBackPressed();
        } else {
            // drop the last path segment: its label and the arrow before it
            if (llPaths.getChildCount() > 1) {
                View v1 = llPaths.getChildAt(llPaths.getChildCount() - 1);
                View v2 = llPaths.getChildAt(llPaths.getChildCount() - 2);
                llPaths.removeView(v1);
                llPaths.removeView(v2);
            }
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
        // Unbinding nulls every bound view field, so later callbacks must not reach the views.
        ButterKnife.unbind(this);
        // Unregisters so the notifier stops holding this finished activity.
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
                // Clears all path segments, leaving only the root label before the start directory
                // is relisted.
                llPaths.removeAllViews();
                navigateTo(dirPath);
                break;

            case R.id.q5:
                EventTracker.logActivity("1000030", "page", "lscompress", "", "2", "click");
                if (TextUtils.isEmpty(importPath)) {
                    CompressActivity.startWithFiles(this, (ArrayList<String>) adapter.getSelectedPaths(), "16");
                } else {
                    // The copy runs on a worker thread, and its finally block dismisses this
                    // loading dialog whether or not the copy fails.
                    showDefaultLoading();
                    ExecutorHolder.execute(new FileSelectorActivity$5(this));
                }
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage e = (EventMessage) arg;
            // Logs only type-4 events whose data is false. The data must be a non-null Boolean, or
            // the cast or unboxing throws.
            if (e.type == 4 && !(Boolean) e.payload) {
                EventTracker.logActivity("1000030", "page", "lscompress", "", "4", "click");
            }
        }
    }
}
