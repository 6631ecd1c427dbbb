/*
 * Shows the extracted files in a RecyclerView backed by a SelectableFileAdapter, with an edit mode
 * in which items are selected and acted on from a bottom bar (compress, delete, rename, share,
 * select all). Loads go through an ArchiveWorker presenter built in the constructor; its results,
 * and the file-operation listener's onFilesLoaded, replace the adapter contents and switch between
 * the list and an empty view. The view also observes EventNotifier and hands a type-24 event's
 * list to the presenter. Clicks first pass a permission check; without it a request is made and
 * the same view is clicked again afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.compress.activity.DirDetailActivity;
import com.quaritor.business.compress.activity.ZipDetailActivity;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.business.decompression.activity.AddDecompressionListActivity;
import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

// 已解压文件列表视图
public final class ExtractedFilesView extends BaseView implements View.OnClickListener, Observer {
    // 文件操作（删除/重命名等）完成后的回调
    FileOperationListener listener = new FileOperationListener() {
        @Override
        public final void onRefresh() {
            ExtractedFilesView.this.refresh();
        }

        @Override
        public final void onItemChanged(int i) {
            // Redraws only the row at the given position.
            ExtractedFilesView.this.adapter.notifyItemChanged(i);
        }

        @Override
        public final void onFilesLoaded(List<FileBean> list) {
            // Leaves select mode before the list is replaced; setEdit does nothing while the empty
            // view is showing.
            ExtractedFilesView.this.setEdit(false);
            if (!ExtractedFilesView.this.activity.isActivityInvalid()) {
                boolean hasContent = false;
                // Flags the first (loaded count − shown count) items for the entry animation; e.g.
                // 3 shown and 5 loaded flags items 0 and 1. Nothing is flagged when the list is
                // not longer.
                if (list != null && list.size() > ExtractedFilesView.this.adapter.getItemCount()) {
                    int size = list.size() - ExtractedFilesView.this.adapter.getItemCount();
                    for (int i = 0; i < size; i++) {
                        list.get(i).needPlayAnim = true;
                    }
                }
                // The adapter is cleared and refilled with the whole list rather than merged.
                ExtractedFilesView.this.adapter.clear();
                ExtractedFilesView.this.adapter.addFiles(list);
                // Posted so the scroll runs after the current message, once the new items are
                // applied, and skipped if the activity has become invalid by then.
                ExtractedFilesView.this.recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!ExtractedFilesView.this.activity.isActivityInvalid()) {
                            ExtractedFilesView.this.recyclerView.scrollToPosition(0);
                        }
                    }
                });
                // A null or empty list shows the empty view, which also resets the edit toolbar.
                ExtractedFilesView.this.showContent(list != null && list.size() > 0 ? true : hasContent);
            }
        }
    };
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    private SelectableFileAdapter adapter;
    private CommonEmptyView emptyView;
    private TextView editButton;
    private View addButton;
    private View editBar;
    private View shareButton;
    private View selectAllButton;
    private ArchiveWorker presenter;
    final BaseActivity activity;
    private TextView extractButton;

    @Override
    public final void onShow(boolean z) {
        super.onShow(z);
        setEdit(false);
        refresh();
        this.selectAllButton.setSelected(false);
        EventTracker.logActivity("1000019", "page", "lscompress", "", "", "show");
    }

    public final void refresh() {
        // presenter is null only before the constructor builds it.
        if (this.presenter != null) {
            this.presenter.load();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the presenter's password fields when the view goes away.
        if (this.presenter != null) {
            this.presenter.passwordAsked = null;
            this.presenter.password = null;
        }
        // Pairs with addObserver in the constructor; Observable keeps a strong reference to each
        // observer until it is deleted.
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public final void onHide(boolean z) {
        super.onHide(z);
    }

    /**
     * Inflates the layout into this view, wires the buttons to onClick and the adapter callbacks,
     * builds the presenter and starts the first load.
     */
    public ExtractedFilesView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        EventNotifier.getInstance().addObserver(this);
        inflate(activity, R.layout.aq, this);
        View view = findViewById(R.id.s3);
        StatusBarUtils.applyTopPadding(AppGlobals.context, view);
        this.recyclerView = findViewById(R.id.kp);
        this.editBar = findViewById(R.id.i5);
        this.editButton = findViewById(R.id.pb);
        this.emptyView = findViewById(R.id.re);
        this.layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new SelectableFileAdapter(this.activity, "11");
        // Item callbacks: selection toggling in select mode, opening the item otherwise.
        this.adapter.listener = new SelectableFileAdapter.OnItemActionListener() {
            @Override
            public final void onAllRemoved() {
                // Switches to the empty view when the adapter reports all items removed.
                ExtractedFilesView.this.showContent(false);
            }

            @Override
            public final void onItemClick(int i) {
                // Fast repeated clicks are dropped.
                if (!ClickGuard.isFastClick()) {
                    FileBean singleFile = ExtractedFilesView.this.adapter.getFile(i);
                    // TYPE_NOT_FILE items ignore clicks in both modes.
                    if (singleFile.type != FileBean.TYPE_NOT_FILE) {
                        if (ExtractedFilesView.this.adapter.selectMode) {
                            singleFile.isSelected = singleFile.isSelected ^ true;
                            if (!singleFile.isSelected) {
                                // Deselecting any item clears select-all; selecting the last
                                // unselected one does not set it.
                                ExtractedFilesView.this.selectAllButton.setSelected(false);
                            }
                            ExtractedFilesView.this.adapter.notifyItemChanged(i);
                            // 选中项中包含文件夹时该按钮不可点击
                            boolean folderSelected = false;
                            // All files are rescanned after each toggle, so the oz button's state
                            // reflects the whole selection, not just this item.
                            Iterator it = ExtractedFilesView.this.adapter.files.iterator();
                            while (it.hasNext()) {
                                FileBean fileBean = (FileBean) it.next();
                                if (fileBean.isSelected && fileBean.type == FileBean.TYPE_FOLDER) {
                                    folderSelected = true;
                                    break;
                                }
                            }
                            // Any selected folder makes the oz button unclickable, and onClick
                            // uses that button to share the selected paths; its text colour
                            // changes with it.
                            if (folderSelected) {
                                ExtractedFilesView.this.extractButton.setClickable(false);
                                ExtractedFilesView.this.extractButton.setTextColor(-3355444);
                                return;
                            }
                            ExtractedFilesView.this.extractButton.setClickable(true);
                            ExtractedFilesView.this.extractButton.setTextColor(-13421773);
                        } else if (singleFile.type == FileBean.TYPE_FOLDER) {
                            DirDetailActivity.start(ExtractedFilesView.this.activity, singleFile.absolutePath, "13");
                        } else if (singleFile.type == FileBean.TYPE_ZIP || singleFile.type == FileBean.TYPE_7Z || singleFile.type == FileBean.TYPE_RAR) {
                            ZipDetailActivity.start(ExtractedFilesView.this.activity, singleFile.absolutePath, "13");
                        } else {
                            MediaFileHelper.openFile(ExtractedFilesView.this.activity, singleFile.absolutePath);
                        }
                    }
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.editButton.setOnClickListener(this);
        findViewById(R.id.ow).setOnClickListener(this);
        findViewById(R.id.oy).setOnClickListener(this);
        findViewById(R.id.ox).setOnClickListener(this);
        this.shareButton = findViewById(R.id.qf);
        this.selectAllButton = findViewById(R.id.h5);
        this.shareButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.extractButton = findViewById(R.id.oz);
        this.extractButton.setOnClickListener(this);
        this.addButton = findViewById(R.id.gs);
        this.addButton.setOnClickListener(this);
        if (this.presenter == null) {
            this.presenter = new ArchiveWorker(this.activity, new ArchiveWorker.SelectDialogListener() {
                @Override
                public final void onExtractComplete() {
                    ToastUtil.show("解压完成");
                    // Non-VIP accounts also sync the balance time after each completed extraction.
                    if (!AccountManager.getInstance(AppGlobals.context).isVip()) {
                        BalanceChecker.syncBalanceTime();
                    }
                    ExtractedFilesView.this.refresh();
                }

                @Override
                public final void onExtractFailed() {
                    // A failure also reloads the list.
                    ToastUtil.show("解压失败");
                    ExtractedFilesView.this.refresh();
                }

                @Override
                public final void onFilesSkipped(ArrayList<FileBean> arrayList) {
                }

                @Override
                public final void onFilesExtracted(ArrayList<FileBean> arrayList) {
                    // Same replace-and-animate steps as onFilesLoaded, except that select mode is
                    // left unchanged.
                    if (!ExtractedFilesView.this.activity.isActivityInvalid()) {
                        boolean hasContent = false;
                        if (arrayList != null && arrayList.size() > ExtractedFilesView.this.adapter.getItemCount()) {
                            int size = arrayList.size() - ExtractedFilesView.this.adapter.getItemCount();
                            for (int i = 0; i < size; i++) {
                                arrayList.get(i).needPlayAnim = true;
                            }
                        }
                        ExtractedFilesView.this.adapter.clear();
                        ExtractedFilesView.this.adapter.addFiles(arrayList);
                        ExtractedFilesView.this.recyclerView.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (!ExtractedFilesView.this.activity.isActivityInvalid()) {
                                    ExtractedFilesView.this.recyclerView.scrollToPosition(0);
                                }
                            }
                        });
                        ExtractedFilesView extractedFilesView = ExtractedFilesView.this;
                        if (arrayList != null && arrayList.size() > 0) {
                            hasContent = true;
                        }
                        extractedFilesView.showContent(hasContent);
                    }
                }
            });
        }
        // Starts the first load once the presenter exists.
        refresh();
    }

    @Override
    public final void onClick(final View view) {
        boolean edit = true;
        if (!PermissionRequester.getInstance().hasPermission(this.activity)) {
            // The deferred callback clicks the same view again, which re-enters onClick and
            // repeats the permission check.
            PermissionRequester.getInstance().request(this.activity, () -> ExtractedFilesView.clickView(view));
        } else if (!ClickGuard.isRepeatTap(view)) {
            switch (view.getId()) {
                // The select-all view and the share view both toggle the selection here.
                case R.id.h5:
                case R.id.qf:
                    EventTracker.logActivity("1000019", "page", "lscompress", "", "5", "click");
                    // 存在未选中项时全选，否则全部取消
                    boolean anyUnselected = false;
                    Iterator it = this.adapter.files.iterator();
                    while (it.hasNext()) {
                        if (!((FileBean) it.next()).isSelected) {
                            anyUnselected = true;
                            break;
                        }
                    }
                    // E.g. 3 files with 2 selected: anyUnselected is true, all 3 become selected
                    // and select-all shows selected; the next tap clears all three.
                    this.selectAllButton.setSelected(anyUnselected);
                    Iterator it2 = this.adapter.files.iterator();
                    while (it2.hasNext()) {
                        ((FileBean) it2.next()).isSelected = anyUnselected;
                    }
                    this.adapter.notifyDataSetChanged();
                    return;
                case R.id.gs:
                    EventTracker.logActivity("1000019", "page", "lscompress", "", "2", "click");
                    AddDecompressionListActivity.start(this.activity);
                    return;
                case R.id.ow:
                    EventTracker.logActivity("1000021", "page", "lscompress", "", "2", "click");
                    // On success the edit button is clicked, going back through onClick, whose
                    // edit case leaves select mode when it is on.
                    if (FileManager.compressSelected(this.activity, this.adapter.files, "11")) {
                        this.editButton.performClick();
                        return;
                    }
                    return;
                case R.id.ox:
                    EventTracker.logActivity("1000021", "page", "lscompress", "", "4", "click");
                    // Delete and rename get listener, whose callbacks reload the list, redraw one
                    // item or replace the contents.
                    FileManager.deleteSelectedFiles(this.activity, this.adapter.files, this.listener);
                    return;
                case R.id.oy:
                    FileManager.showRenameDialog(this.activity, this.adapter.files, this.listener);
                    EventTracker.logActivity("1000021", "page", "lscompress", "", "3", "click");
                    return;
                case R.id.oz:
                    EventTracker.logActivity("1000021", "page", "lscompress", "", "1", "click");
                    // Shares the selected paths; the button is made unclickable while any folder
                    // is selected.
                    ShareHelper.shareFiles(this.adapter.getSelectedPaths());
                    return;
                case R.id.pb:
                    // With no items a hint is shown instead of entering select mode.
                    if (this.adapter.getItemCount() == 0) {
                        ToastUtil.show("请先解压文件");
                        return;
                    }
                    EventTracker.logActivity("1000019", "page", "lscompress", "", "1", "click");
                    // edit ends up as the opposite of the current selectMode, so the button
                    // toggles.
                    if (this.adapter.selectMode) {
                        edit = false;
                    }
                    setEdit(edit);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The empty branch sets the toolbar and select mode directly, since setEdit refuses to act
     * once the empty view is visible.
     */
    private void showContent(boolean hasContent) {
        if (hasContent) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        // INVISIBLE rather than GONE keeps the list's layout space.
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.showEmptyState();
        this.editButton.setText("编辑");
        this.adapter.setSelectMode(false);
        this.selectAllButton.setSelected(false);
        this.editBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while the empty view is visible, so select mode can't be
     * entered on an empty page. The toolbar follows adapter.selectMode after the call, not the
     * argument.
     */
    private void setEdit(boolean edit) {
        if (this.emptyView.getVisibility() != View.VISIBLE) {
            this.adapter.setSelectMode(edit);
            if (this.adapter.selectMode) {
                // While select mode is on, the edit button shows the cancel label and the action
                // bar appears; the add button hides but keeps its place.
                this.editButton.setTextColor(-9929481);
                this.editButton.setText("取消");
                this.editBar.setVisibility(View.VISIBLE);
                this.addButton.setVisibility(View.INVISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                this.selectAllButton.setVisibility(View.VISIBLE);
                return;
            }
            // Restores the default toolbar; share and select-all hide but keep their layout space.
            this.editButton.setTextColor(-10066330);
            this.editButton.setText("编辑");
            this.editBar.setVisibility(View.GONE);
            this.addButton.setVisibility(View.VISIBLE);
            this.shareButton.setVisibility(View.INVISIBLE);
            this.selectAllButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static target for the deferred click in onClick.
     */
    private static void clickView(View view) {
        view.performClick();
    }

    @Override
    public final void update(Observable observable, Object obj) {
        // Only an EventMessage of type 24 starts a load; its payload is cast to a List and passed
        // with the tag "10".
        if (obj instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) obj;
            if (eventMessage.type == 24 && this.presenter != null) {
                this.presenter.load((List) eventMessage.payload, "10");
            }
        }
    }
}
