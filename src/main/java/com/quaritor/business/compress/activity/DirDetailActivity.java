/*
 * Shows one directory's files in a list, lets the user step into subfolders through a breadcrumb
 * row, and offers a select mode for sharing, renaming and deleting, plus a bottom sheet for adding
 * files by category. onCreate binds views, subscribes to EventNotifier and calls loadDir on the
 * directory passed in the launch Bundle. loadDir lists files on a background executor, then swaps
 * adapter.files on the main thread, and updateEmptyView switches between the list and the empty
 * panel. dirPath stays the starting directory, while currentPath follows the folder shown and is
 * the target of add, category and reload actions. Reloads also come from onRestart, file-operation
 * callbacks and observer events.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppGlobals;
import unnamed.BaseActivity;
import unnamed.BaseDialog;
import unnamed.CategoryPickerDialog;
import unnamed.DensityUtil;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.FileListAdapter;
import unnamed.FileOperationListener;
import unnamed.MediaFileHelper;
import unnamed.MainHandler;
import unnamed.ActivityLauncher;
import unnamed.StatusBarUtils;
import unnamed.ExecutorHolder;
import unnamed.FileManager;
import unnamed.ShareHelper;
import unnamed.ToastUtil;

public class DirDetailActivity extends BaseActivity implements Observer {

    @Bind(R.id.gt)
    ImageView ivBack;
    @Bind(R.id.qp)
    TextView tvTitle;
    @Bind(R.id.pi)
    TextView tvEdit;
    @Bind(R.id.gs)
    ImageView ivAdd;
    @Bind(R.id.ko)
    RecyclerView recyclerView;
    /**
     * Not bound by annotation; built in onCreate. Its files list is the single source for the rows
     * shown, the selection used by share, rename and delete, and the empty-state decision.
     */
    FileListAdapter adapter;
    @Bind(R.id.po)
    TextView tvEmptyTips;
    @Bind(R.id.l4)
    Space sCenter;
    @Bind(R.id.pq)
    TextView tvEmptyZip;
    @Bind(R.id.pn)
    TextView tvEmptyPic;
    @Bind(R.id.pk)
    TextView tvEmptyDoc;
    @Bind(R.id.pp)
    TextView tvEmptyVideo;
    @Bind(R.id.pl)
    TextView tvEmptyDownload;
    @Bind(R.id.pm)
    TextView tvEmptyFloder;
    @Bind(R.id.oz)
    TextView tvBottomShare;
    @Bind(R.id.pj)
    TextView tvEmptyAudio;
    @Bind(R.id.p1)
    TextView tvClickableTitle;
    @Bind(R.id.kw)
    RelativeLayout rlEmpty;
    @Bind(R.id.i5)
    LinearLayout llEdit;
    @Bind(R.id.d0)
    ConstraintLayout clRoot;
    @Bind(R.id.i9)
    LinearLayout llPaths;
    @Bind(R.id.n0)
    HorizontalScrollView svPaths;

    /**
     * Root directory from the launch Bundle, fixed after onCreate; the clickable title jumps back
     * to it, and updateEmptyView compares it with currentPath.
     */
    private String dirPath;
    private File dirFile;
    /**
     * Set by loadDir before the listing finishes, so actions taken during a load already target
     * the new folder.
     */
    private String currentPath;
    /**
     * Guard for loadDir; set and cleared on the main thread, so only one listing is in flight at a
     * time.
     */
    private boolean loading;

    /**
     * The directory travels under KEY_DIR_PATH and the source key under the literal "FROM_KEY";
     * onCreate reads both back, so the keys must stay in step.
     */
    public static void start(Context context, String dirPath, String fromKey) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIR_PATH, dirPath);
        bundle.putString("FROM_KEY", fromKey);
        ActivityLauncher.launch(context, DirDetailActivity.class, bundle);
    }

    private static final String KEY_DIR_PATH = "dir_path";
    private LinearLayoutManager layoutManager;
    String fromKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which finds views in it; every bound
        // field used below would otherwise be missing.
        setContentView(R.layout.a5);
        fromKey = getIntent().getStringExtra("FROM_KEY");
        // Paired with deleteObserver in onDestroy, so update stops firing once the screen is gone.
        EventNotifier.getInstance().addObserver(this);
        ButterKnife.bind(this);
        StatusBarUtils.applyTopPadding(AppGlobals.context, tvTitle);
        clRoot.setBackgroundColor(Color.WHITE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Precondition: the activity is opened through start or with the same extras, since the
        // path is read directly from the extras.
        dirPath = getIntent().getExtras().getString(KEY_DIR_PATH);
        dirFile = new File(dirPath);
        tvTitle.setText(dirFile.getName());
        tvClickableTitle.setText(dirFile.getName());
        loadDir(dirPath);
        EventTracker.logActivity("1000010", "page", "lscompress", "", "", "show");

        adapter.listener = new FileListAdapter.OnFileActionListener() {
            @Override
            public void onItemClick(final int position) {
                // Checked first, so a fast double tap on a folder cannot add two breadcrumbs or
                // start two loads.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                FileBean file = adapter.files.get(position);

                // Rows of TYPE_NOT_FILE ignore taps in every mode.
                if (file.type == FileBean.TYPE_NOT_FILE) {
                    return;
                }

                // In select mode a tap toggles selection instead of opening the file. All rows are
                // then rescanned so share is disabled whenever any selected row is a folder:
                // selecting a.zip and then folder docs greys the button, and deselecting docs
                // enables it again.
                if (adapter.selectMode) {
                    file.isSelected = !file.isSelected;

                    adapter.notifyItemChanged(position);

                    // 判断如果有文件夹，置灰分享
                    boolean haveFolder = false;
                    for (FileBean file1 : adapter.files) {
                        if (file1.isSelected && file1.type == FileBean.TYPE_FOLDER) {
                            haveFolder = true;
                            break;
                        }
                    }

                    if (haveFolder) {
                        tvBottomShare.setClickable(false);
                        tvBottomShare.setTextColor(0xFFCCCCCC);
                    } else {
                        tvBottomShare.setClickable(true);
                        tvBottomShare.setTextColor(0xFF333333);
                    }
                } else if (file.type == FileBean.TYPE_FOLDER) {
                    // Opening a folder appends an icon and then a text crumb to llPaths, both 25
                    // dp high with a 2 dp left margin, before loading that folder.
                    ImageView imageView = new ImageView(DirDetailActivity.this);
                    imageView.setImageResource(R.drawable.fn);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(25));
                    layoutParams.leftMargin = DensityUtil.dpToPx(2);
                    llPaths.addView(imageView, layoutParams);
                    final TextView textView = (TextView) View.inflate(DirDetailActivity.this, R.layout.bw, null);
                    textView.setText(file.name);
                    llPaths.addView(textView, layoutParams);

                    // Tapping a crumb removes every view after it and reloads that crumb's folder.
                    // For children [icon, A, icon, B, icon, C], tapping A sets index to 1 and
                    // removes icon, B, icon and C. Because an icon always precedes its crumb, a
                    // crumb never sits at index 0, so index > 0 means the tapped crumb has already
                    // been passed.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int childCount = llPaths.getChildCount();
                            int index = -1;
                            List<View> removeViews = new ArrayList<>();
                            for (int i = 0; i < childCount; i++) {
                                View child = llPaths.getChildAt(i);
                                if (child == textView) {
                                    index = i;
                                } else if (index > 0) {
                                    removeViews.add(child);
                                }
                            }

                            for (View view : removeViews) {
                                llPaths.removeView(view);
                            }
                            loadDir(file.absolutePath);
                        }
                    });

                    // Posted so the scroll runs after the new crumbs are laid out; scrolling at
                    // once would use the row's old width and miss the newest crumb.
                    svPaths.post(new Runnable() {
                        @Override
                        public void run() {
                            svPaths.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });

                    loadDir(file.absolutePath);
                } else if (file.type == FileBean.TYPE_ZIP || file.type == FileBean.TYPE_7Z || file.type == FileBean.TYPE_RAR) {
                    // 打开压缩文件
                    ZipDetailActivity.start(DirDetailActivity.this, file.absolutePath, fromKey);
                } else {
                    // 预览其他文件
                    MediaFileHelper.openFile(DirDetailActivity.this, file.absolutePath);
                }
            }

            // The adapter reports that its last row is gone, so the empty panel is shown without a
            // reload.
            @Override
            public void onAllRemoved() {
                updateEmptyView(false);
            }
        };
    }

    /**
     * b is true when the folder has entries. The empty branch also leaves select mode and hides
     * the edit bar, so an empty folder is never stuck in select mode. The clickable title stays
     * visible only inside a subfolder, where it offers the way back to dirPath; at the root it is
     * hidden.
     */
    private void updateEmptyView(boolean b) {
        if (b) {
            recyclerView.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
            tvClickableTitle.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            rlEmpty.setVisibility(View.VISIBLE);

            tvEdit.setText("编辑");
            llEdit.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            adapter.setSelectMode(false);

            if (dirPath.equals(currentPath)) {
                tvClickableTitle.setVisibility(View.GONE);
            } else {
                tvClickableTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the listing runs on the ExecutorHolder thread; the adapter is changed inside the
     * MainHandler post, because RecyclerView data must change on the UI thread. A call made while
     * a load is pending is dropped, not queued.
     */
    public final void loadDir(final String path) {
        if (loading) {
            return;
        }
        loading = true;
        currentPath = path;
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                final List<FileBean> list = FileManager.listDirectory(path, false);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views are left untouched when isActivityInvalid reports true, but
                        // loading is still cleared below, so the guard never stays stuck.
                        if (!isActivityInvalid()) {
                            adapter.files.clear();
                            adapter.files.addAll(list);
                            adapter.notifyDataSetChanged();
                            updateEmptyView(list != null && list.size() > 0);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bound fields are nulled first, and the observer is removed, so a late event cannot call
        // loadDir on a destroyed screen.
        ButterKnife.unbind(this);
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * One handler for all fourteen ids, told apart by view id; the binder attaches the listeners,
     * so an id added here also needs a matching binding.
     */
    @OnClick({R.id.gt, R.id.gs, R.id.oy, R.id.ox, R.id.oz, R.id.pi, R.id.pn, R.id.pq, R.id.pp, R.id.pm, R.id.pk, R.id.pl, R.id.pj, R.id.p1})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gt: // 返回
                EventTracker.logActivity("1000010", "page", "lscompress", "", "", "close");
                finish();
                break;
            // The category sheet is assembled by hand: its layout is inflated, the seven category
            // views are stored on the dialog and given its shared itemClickListener, the content
            // is sized to the display width, and the window spans the full width at the bottom.
            // dialog.path is currentPath, so choices apply to the folder being shown.
            case R.id.gs: // + 按钮
                EventTracker.logActivity("1000010", "page", "lscompress", "", "8", "click");
                CategoryPickerDialog dialog = new CategoryPickerDialog(this);
                dialog.path = currentPath;
                View content = LayoutInflater.from(dialog.context).inflate(R.layout.bt, null);
                dialog.zipView = content.findViewById(R.id.pq);
                dialog.picView = content.findViewById(R.id.pn);
                dialog.folderView = content.findViewById(R.id.pm);
                dialog.videoView = content.findViewById(R.id.pp);
                dialog.audioView = content.findViewById(R.id.pj);
                dialog.docView = content.findViewById(R.id.pk);
                dialog.downloadView = content.findViewById(R.id.pl);
                dialog.zipView.setOnClickListener(dialog.itemClickListener);
                dialog.picView.setOnClickListener(dialog.itemClickListener);
                dialog.folderView.setOnClickListener(dialog.itemClickListener);
                dialog.videoView.setOnClickListener(dialog.itemClickListener);
                dialog.audioView.setOnClickListener(dialog.itemClickListener);
                dialog.docView.setOnClickListener(dialog.itemClickListener);
                dialog.downloadView.setOnClickListener(dialog.itemClickListener);
                // Both the minimum width and the content width follow dialog.display.
                content.setMinimumWidth(dialog.display.getWidth());
                dialog.baseDialog = new BaseDialog(dialog.context, R.style.s7);
                int width = dialog.display.getWidth();
                ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.baseDialog.setContentView(content, contentParams);
                Window window = dialog.baseDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                if (dialog.baseDialog != null) {
                    dialog.baseDialog.show();
                }
                break;
            // Rename and delete read the selection straight from adapter.files; their results come
            // back through actionListener, which replaces the list and refreshes the empty state.
            case R.id.oy:
                FileManager.showRenameDialog(this, adapter.files, actionListener);
                break;
            case R.id.ox:
                FileManager.deleteSelectedFiles(this, adapter.files,
                        actionListener);
                break;
            // Collects absolute paths of selected rows only. The item-tap handler makes this
            // button unclickable while any selected row is a folder.
            case R.id.oz: // 分享
                List<String> paths = new ArrayList<>();
                for (FileBean file : adapter.files) {
                    if (file.isSelected) {
                        paths.add(file.absolutePath);
                    }
                }
                ShareHelper.shareFiles(paths);
                break;
            // Edit is refused with a toast while the empty panel is visible. Otherwise it toggles
            // select mode: the edit bar appears and the add button turns INVISIBLE, which keeps
            // its layout space, and the second tap restores both.
            case R.id.pi: // 编辑
                EventTracker.logActivity("1000010", "page", "lscompress", "", "1", "click");
                if (rlEmpty.getVisibility() == View.VISIBLE) {
                    ToastUtil.show("请先导入文件");
                    return;
                }
                adapter.setSelectMode(!adapter.selectMode);
                if (adapter.selectMode) {
                    tvEdit.setText("取消");
                    llEdit.setVisibility(View.VISIBLE);
                    ivAdd.setVisibility(View.INVISIBLE);
                } else {
                    tvEdit.setText("编辑");
                    llEdit.setVisibility(View.GONE);
                    ivAdd.setVisibility(View.VISIBLE);
                }
                break;
            // Each category button logs a tap and opens CompressCategoryActivity on currentPath
            // with its own category number; the number sent is not the one logged, for example
            // audio sends 3 but logs "7".
            case R.id.pj: // 音频
                EventTracker.logActivity("1000010", "page", "lscompress", "", "7", "click");
                CompressCategoryActivity.start(activity, currentPath, 3);
                break;
            case R.id.pk: // 文档
                EventTracker.logActivity("1000010", "page", "lscompress", "", "4", "click");
                CompressCategoryActivity.start(activity, currentPath, 4);
                break;
            case R.id.pl: // 下载
                EventTracker.logActivity("1000010", "page", "lscompress", "", "6", "click");
                CompressCategoryActivity.start(activity, currentPath, 5);
                break;
            // Unlike the other categories, this opens a file selector starting at external
            // storage, with currentPath passed as its second path.
            case R.id.pm: // 手机文件夹
                EventTracker.logActivity("1000010", "page", "lscompress", "", "9", "click");
                // 打开文件选择
                FileSelectorActivity.start(this, FileManager.EXTERNAL_STORAGE_PATH, currentPath);
                break;
            case R.id.pn: // 图片
                EventTracker.logActivity("1000010", "page", "lscompress", "", "3", "click");
                CompressCategoryActivity.start(activity, currentPath, 1);
                break;
            case R.id.pp: // 视频
                EventTracker.logActivity("1000010", "page", "lscompress", "", "5", "click");
                CompressCategoryActivity.start(activity, currentPath, 2);
                break;
            case R.id.pq: // 压缩包
                EventTracker.logActivity("1000010", "page", "lscompress", "", "2", "click");
                CompressCategoryActivity.start(activity, currentPath, 0);
                break;
            // Returns to the starting folder: all breadcrumbs are removed and dirPath is reloaded.
            case R.id.p1: // 可点击的当前目录
                llPaths.removeAllViews();
                loadDir(dirPath);
                break;
        }
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Receives results of rename and delete. onFilesChanged replaces the whole list and recomputes
     * the empty state, onItemChanged refreshes one row, and onStart does nothing.
     */
    FileOperationListener actionListener = new FileOperationListener() {
        @Override
        public void onFilesChanged(List<FileBean> files) {
            if (!isActivityInvalid()) {
                adapter.files.clear();
                adapter.files.addAll(files);
                adapter.notifyDataSetChanged();
                updateEmptyView(files != null && files.size() > 0);
            }
        }

        @Override
        public void onItemChanged(int position) {
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Reloads the folder shown when the screen comes back to the front, so changes made by another
     * screen appear in the list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadDir(currentPath);
    }

    /**
     * Only EventMessage arguments are handled. Types 22 and 28 reload currentPath; type 4 logs a
     * tap when its payload is false, and the payload is cast to Boolean, so that event must carry
     * one.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage msg = (EventMessage) arg;
            switch (msg.type) {
                case 22:
                case 28:
                    // 刷新列表
                    loadDir(currentPath);
                    break;
                case 4:
                    if (!(Boolean) msg.payload) {
                        EventTracker.logActivity("1000010", "page", "lscompress", "", "10", "click");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
