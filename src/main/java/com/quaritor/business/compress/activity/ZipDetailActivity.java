/*
 * Shows the contents of one archive as a browsable list and lets the user extract it. start packs
 * the archive path and an origin key into the launch extras, and onCreate reads them back, binds
 * views and creates an ArchiveWorker. The worker's callbacks fill FileItemAdapter, close the
 * screen or switch to the second tab. Folder taps append entries to a path bar and call openFile,
 * which asks the worker to list that folder. Tapping a path entry trims the bar back to it, and
 * the clickable title clears the bar back to the root.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import unnamed.AccountManager;
import unnamed.AppNavigator;
import unnamed.BalanceChecker;
import unnamed.BaseActivity;
import unnamed.ClickGuard;
import unnamed.DensityUtil;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.FileItemAdapter;
import unnamed.ArchiveWorker;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

public class ZipDetailActivity extends BaseActivity implements Observer {
    @Bind(R.id.d0)
    ConstraintLayout clRoot;
    @Bind(R.id.qp)
    TextView tvTitle;
    @Bind(R.id.ko)
    RecyclerView recyclerView;
    @Bind(R.id.re)
    CommonEmptyView vEmpty;
    @Bind(R.id.i9)
    LinearLayout llPaths;
    @Bind(R.id.p1)
    TextView tvClickableTitle;
    @Bind(R.id.n0)
    HorizontalScrollView svPaths;
    @Bind(R.id.p_)
    TextView tvDecompress;
    private LinearLayoutManager layoutManager;
    FileItemAdapter adapter;

    /**
     * Created in onCreate. Until then openFile only records the folder and lists nothing.
     */
    private ArchiveWorker loader;
    private String dirPath;
    private File dirFile;
    /**
     * The folder inside the archive now shown. Null means the archive root, which is what the
     * first listing and the title click pass.
     */
    private FileBean currentFile;
    private String fromKey;

    /**
     * onCreate reads both extras back under these same keys. A null path would make new
     * File(dirPath) throw there.
     */
    public static void start(Context context, String path, String fromKey) {
        Bundle extras = new Bundle();
        extras.putString("dir_path", path);
        extras.putString("FROM_KEY", fromKey);
        ActivityLauncher.startActivity(context, ZipDetailActivity.class, extras);
    }

    @OnClick({R.id.gt, R.id.p1, R.id.p_})
    public void onClick(View view) {
        // gt closes the screen, p1 returns to the archive root, and p_ extracts the archive.
        switch (view.getId()) {
            case R.id.gt:
                finish();
                return;
            case R.id.p1:
                llPaths.removeAllViews();
                openFile(null);
                return;
            case R.id.p_:
                EventTracker.logEvent("1000018", "page", "lscompress", "", "", "click");
                // Extraction gets the archive itself as a one-item list, not the folder being
                // browsed. So the whole archive is extracted wherever the path bar points.
                List<FileBean> files = new ArrayList<>();

                FileBean fileBean = new FileBean();
                fileBean.name = dirFile.getName();
                fileBean.absolutePath = dirPath;
                files.add(fileBean);

                loader.extract(files, fromKey);
                return;
            default:
        }
    }

    /**
     * The list is hidden with INVISIBLE rather than GONE, so it keeps its layout space while the
     * empty view shows.
     */
    private void showList(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.VISIBLE);
            vEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            vEmpty.setVisibility(View.VISIBLE);
            vEmpty.showEmptyState();
        }
    }

    /**
     * No listing is returned here; the adapter is filled when the worker calls onListLoaded.
     */
    public final void openFile(FileBean file) {
        currentFile = file;
        if (loader != null) {
            loader.listEntries(dirPath, currentFile);
        }
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed to the superclass, so each creation starts as a fresh
        // launch.
        super.onCreate(null);
        setContentView(R.layout.ag);

        fromKey = getIntent().getStringExtra("FROM_KEY");

        // Removed again in onDestroy. update ignores every notification, so registering has no
        // visible effect on this screen.
        EventNotifier.getInstance().addObserver(this);
        ButterKnife.bind(this);
        StatusBarUtils.applyTopPadding(AppGlobals.context, tvTitle);

        clRoot.setBackgroundColor(0xFFFFFFFF);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FileItemAdapter(this);
        recyclerView.setAdapter(adapter);

        // getExtras() is non-null on every launch through start, because start always puts the
        // path extra.
        dirPath = getIntent().getExtras().getString("dir_path");
        dirFile = new File(dirPath);
        tvTitle.setText(dirFile.getName());
        tvClickableTitle.setText(dirFile.getName());

        loader = new ArchiveWorker(this, new ArchiveWorker.SelectDialogListener() {
            @Override
            public void onListLoaded(ArrayList<FileBean> files) {
                if (isActivityInvalid()) {
                    return;
                }
                adapter.files.clear();
                adapter.files.addAll(files);
                adapter.notifyDataSetChanged();
                // Zero entries switch to the empty view, and three entries show the list. The
                // adapter is refilled first, so the empty view never sits over stale rows.
                showList(files != null && files.size() > 0);
            }

            @Override
            public void onListUpdated(ArrayList<FileBean> files) {
            }

            // The loader's failure slot (failed or cancelled extraction): the screen closes.
            @Override
            public void onLoadEnd() {
                if (isActivityInvalid()) {
                    return;
                }
                finish();
            }

            // Despite its name, the loader's success slot: non-VIP users get their balance time
            // synced. The app then switches to the second tab and this screen closes.
            @Override
            public void onLoadFailed() {
                if (ClickGuard.isActivityDead(ZipDetailActivity.this)) {
                    return;
                }
                if (!AccountManager.getInstance(AppGlobals.context).isVip()) {
                    BalanceChecker.syncBalanceTime();
                }
                AppNavigator.openSecondTab(ZipDetailActivity.this);
                finish();
            }
        });
        // The first listing is the archive root.
        openFile(null);

        adapter.itemListener = new FileItemAdapter.FileItemListener() {
            @Override
            public void onEmpty() {
                showList(false);
            }

            @Override
            public void onItemClick(int pos) {
                // Rapid repeat taps are dropped, so one tap cannot push the same folder onto the
                // path bar twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                final FileBean bean = adapter.files.get(pos);
                if (bean.type == FileBean.TYPE_NOT_FILE) {
                    return;
                }
                if (bean.type == FileBean.TYPE_FOLDER) {
                    // Append the folder to the path bar
                    ImageView imageView = new ImageView(ZipDetailActivity.this);
                    imageView.setImageResource(R.drawable.fn);
                    // The separator icon and the name share these params: 25dp high with a 2dp
                    // left margin, converted to pixels for the screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(25));
                    params.leftMargin = DensityUtil.dpToPx(2);
                    llPaths.addView(imageView, params);

                    final TextView textView = (TextView) View.inflate(ZipDetailActivity.this, R.layout.bw, null);
                    textView.setText(bean.name);
                    llPaths.addView(textView, params);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Drop every path entry after the clicked one
                            int count = llPaths.getChildCount();
                            List<View> removeViews = new ArrayList<>();
                            int index = -1;
                            // Children alternate icon and name, so the clicked name is never at
                            // index 0, and index > 0 marks that it has been passed. With [icon, A,
                            // icon, B] and A clicked, index becomes 1 and children 2 and 3 are
                            // collected.
                            for (int i = 0; i < count; i++) {
                                View child = llPaths.getChildAt(i);
                                if (child == textView) {
                                    index = i;
                                } else if (index > 0) {
                                    removeViews.add(child);
                                }
                            }
                            // Removal waits for the scan to finish, because removing during the
                            // indexed loop would shift later children and skip some.
                            for (View child : removeViews) {
                                llPaths.removeView(child);
                            }
                            // Lists the clicked folder again; its entry already exists, so nothing
                            // is added to the bar.
                            openFile(bean);
                        }
                    });

                    // Posted so the scroll runs after the new children are laid out. Run now, the
                    // scroll width would not include them yet.
                    svPaths.post(new Runnable() {
                        @Override
                        public void run() {
                            svPaths.fullScroll(View.FOCUS_RIGHT);
                        }
                    });

                    openFile(bean);

                } else {
                    // Entries that are neither folders nor placeholders cannot be opened from
                    // inside the archive, so only a toast is shown.
                    ToastUtil.show("请解压后再查看");
                }
            }
        };

        EventTracker.logEvent("1000018", "page", "lscompress", "", "", "show");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventTracker.logEvent("1000018", "page", "lscompress", "", "", "close");
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Notifications from EventNotifier arrive here but change nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
    }
}
