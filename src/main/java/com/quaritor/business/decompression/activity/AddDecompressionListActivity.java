/*
 * Lets the user browse archives and pick some to decompress. onCreate binds views, wires the
 * adapter's item callbacks and creates one ArchiveWorker, whose onComplete replaces the adapter
 * contents and switches between list and empty view, then starts a first load with refresh(0).
 * Every reload goes through refresh, which shows loading and runs the load only after the
 * permission request calls back. selectedCount is shared by the check callback, which raises or
 * lowers it, and onComplete, which resets it. The decompress button collects checked entries,
 * finishes the screen and posts the event later.
 */
package com.quaritor.business.decompression.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.business.compress.activity.ZipDetailActivity;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionSheetDialog;
import unnamed.ActivityLauncher;
import unnamed.EventTracker;
import unnamed.BaseActivity;
import unnamed.BaseDialog;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.ArchiveListAdapter;
import unnamed.MainHandler;
import unnamed.ArchiveWorker;
import unnamed.PermissionRequester;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

/**
 * Lists archives loaded by ArchiveWorker and lets the user pick some. The picks are handed on
 * as an event of type 24 after this screen finishes.
 */
public class AddDecompressionListActivity extends BaseActivity {
    @Bind(R.id.h9)
    ImageView iv_tips_close;
    @Bind(R.id.qo)
    TextView tv_tips;
    @Bind(R.id.gt)
    ImageView ivBack;
    @Bind(R.id.qp)
    TextView tvTitle;
    @Bind(R.id.fo)
    FrameLayout flTitle;
    @Bind(R.id.kp)
    RecyclerView recyclerView;
    @Bind(R.id.re)
    CommonEmptyView vEmpty;

    @Bind(R.id.p_)
    TextView tvDecompress;
    @Bind(R.id.l1)
    ConstraintLayout rootLayout;

    private LinearLayoutManager layoutManager;
    ArchiveListAdapter adapter;
    /**
     * Counts checked entries only to choose the button label; reset to 0 whenever a load completes
     * and the list is replaced.
     */
    int selectedCount = 0;

    /**
     * Created once in onCreate; every refresh reuses it.
     */
    private ArchiveWorker loader;

    public static void start(Context context) {
        ActivityLauncher.launch(context, AddDecompressionListActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        ButterKnife.bind(this);

        // Pads the title bar by the status bar height on API 19 and above so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        rootLayout.setBackgroundColor(0xFFF5F6FA);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArchiveListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.itemListener = new ArchiveListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int pos) {
                FileBean fileBean = adapter.getItem(pos);
                // Entries of TYPE_NOT_FILE do nothing on tap; others open the detail screen for
                // their path.
                if (fileBean.type != FileBean.TYPE_NOT_FILE) {
                    ZipDetailActivity.start(AddDecompressionListActivity.this, fileBean.absolutePath, "10");
                }
            }

            @Override
            public void onCheckClick(int pos) {
                FileBean fileBean = adapter.getItem(pos);
                if (fileBean.type != FileBean.TYPE_NOT_FILE) {
                    // The bean is toggled first, so the count below follows its new state.
                    fileBean.isSelected = !fileBean.isSelected;
                    adapter.notifyItemChanged(pos);
                    if (fileBean.isSelected) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    // Zero or one checked shows the view-and-save label, two or more the batch
                    // label; checking two entries gives 2 and the batch text, unchecking one gives
                    // 1 and the single text again.
                    if (selectedCount <= 1) {
                        tvDecompress.setText("查看并解压保存");
                    } else if (selectedCount > 1) {
                        tvDecompress.setText("批量解压保存");
                    }
                }
            }
        };

        EventTracker.logActivity("1000020","entry","lscompress","","","show");

        // Only onComplete does anything, so the loading shown by refresh is dismissed only when a
        // load completes.
        loader = new ArchiveWorker(this, new ArchiveWorker.SelectDialogListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(ArrayList<FileBean> files) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(ArrayList<FileBean> result) {
                // Skips UI work once ClickGuard reports the activity dead, so views are not
                // touched after it has gone.
                if (ClickGuard.isActivityDead(AddDecompressionListActivity.this)) {
                    return;
                }

                dismissLoading();
                selectedCount = 0;
                // The adapter's own list is cleared and refilled in place, so the adapter keeps
                // the same list object.
                adapter.files.clear();
                adapter.files.addAll(result);
                adapter.notifyDataSetChanged();
                if (result != null && result.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    vEmpty.setVisibility(View.GONE);
                } else {
                    // INVISIBLE keeps the list's layout space while the empty view shows.
                    recyclerView.setVisibility(View.INVISIBLE);
                    vEmpty.setVisibility(View.VISIBLE);
                    vEmpty.showEmptyState();
                }
            }
        });

        // The first load uses source 0, the same one the sheet's neutral option asks for.
        refresh(0);
    }

    /**
     * from is passed unchanged to ArchiveWorker.load; loading is shown before the permission
     * request, and the load itself runs only from the requester's callback.
     */
    public final void refresh(int from) {
        showDefaultLoading();
        PermissionRequester.getInstance().request(this, () -> loadFiles(from));
    }

    private void loadFiles(int from) {
        loader.load(from);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    /**
     * 解压的文件
     */
    private void decompressSelected() {
        // An empty list gets a toast instead of a search.
        if (adapter.files == null || adapter.files.size() == 0) {
            ToastUtil.showToast("没有压缩包");
            return;
        }
        final List<FileBean> selected = new ArrayList<>();
        boolean hasSelected = false;
        for (FileBean fileBean : adapter.files) {
            // TYPE_NOT_FILE entries are skipped even if marked selected.
            if (fileBean.type != FileBean.TYPE_NOT_FILE) {
                if (fileBean.isSelected) {
                    hasSelected = true;
                    selected.add(fileBean);
                }
            }
        }
        // hasSelected is true exactly when selected holds at least one entry.
        if (hasSelected) {
            // The screen finishes first, and the event is posted 500 ms later on the main handler,
            // so receivers get type 24 with the selected list after this screen has closed; the
            // list is final so the runnable can capture it.
            finish();
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.type = 24;
                    eventMessage.payload = selected;
                    EventNotifier.getInstance().notifyMessage(eventMessage);
                }
            }, 500);
        } else {
            ToastUtil.showToast("请选择需要解压的文件");
        }
    }

    /**
     * The same ids get debounced listeners in the generated binder, which forwards each click
     * here.
     */
    @OnClick({R.id.gt, R.id.qp,R.id.h9,R.id.p_})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.gt:
                finish();
                // The close event is logged after finish has been requested.
                EventTracker.logActivity("1000020","entry","lscompress","","","close");
                break;
            case R.id.p_:
                // 解压
                EventTracker.logActivity("1000020","entry","lscompress","","","click");
                decompressSelected();
                break;
            case R.id.qp:
                // Tapping the title opens the source picker for a reload.
                showRefreshSource();
                break;
            case R.id.h9:
                // Hides the tip and its close icon for the rest of this instance; nothing here
                // shows them again.
                iv_tips_close.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom action sheet from the dialog_sort layout whose options reload with different
     * sources: positive 1, negative 3, neutral 0, extra 2. The ActionSheetDialog's shared
     * clickListener decides which view triggers which callback, and each callback dismisses the
     * sheet after starting the reload.
     */
    private void showRefreshSource() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(dialog.context);
        View v = inflater.inflate(R.layout.dialog_sort, null);
        dialog.firstButton = v.findViewById(R.id.qt);
        dialog.secondButton = v.findViewById(R.id.q2);
        dialog.thirdButton = v.findViewById(R.id.p9);
        dialog.fourthButton = v.findViewById(R.id.qk);
        dialog.titleView = v.findViewById(R.id.p0);

        // The sheet is forced to the full display width, both as a minimum width and in the layout
        // params below.
        v.setMinimumWidth(dialog.display.getWidth());

        int width = dialog.display.getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.dialog = new BaseDialog(dialog.context, R.style.s7);
        dialog.dialog.setContentView(v, params);

        Window dialogWindow = dialog.dialog.getWindow();
        // Anchors the sheet to the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);

        // The listener is set before any view gets the shared clickListener, so a click cannot
        // arrive with it still unset.
        dialog.listener = new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onPositive() {
                refresh(1);
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                refresh(3);
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {
                refresh(0);
                dialog.dismiss();
            }

            @Override
            public void onExtra() {
                refresh(2);
                dialog.dismiss();
            }
        };

        // All five views, title included, share one clickListener that dispatches to the listener
        // above.
        dialog.fourthButton.setOnClickListener(dialog.clickListener);
        dialog.thirdButton.setOnClickListener(dialog.clickListener);
        dialog.secondButton.setOnClickListener(dialog.clickListener);
        dialog.titleView.setOnClickListener(dialog.clickListener);
        dialog.firstButton.setOnClickListener(dialog.clickListener);

        if (dialog.dialog != null) {
            dialog.dialog.show();
        }
    }
}
