/*
 * Runs the settings screen: a list of two document links, the app version, and logout and
 * account-cancellation entries that appear only for a logged-in user. onCreate binds the views,
 * fills the list and wires every click handler, then subscribes the activity to the shared
 * EventNotifier. onDestroy removes that subscription, so the two calls must stay paired. Each user
 * action, and the screen's show and close, is reported through EventTracker.logActivity with the
 * same leading arguments and a per-action option value.
 */
package com.quaritor.business.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.mine.view.adapter.SettingAdapter;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AccountManager;
import unnamed.EventTracker;
import unnamed.ApiUrls;
import unnamed.AppNavigator;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.ItemAdapter;
import unnamed.ItemClickCallback;
import unnamed.ResourceUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, Observer {

    private ConstraintLayout rootLayout;
    private TextView logoutEntry;
    private TextView versionText;
    private RecyclerView recyclerView;
    private TextView cancelAccountEntry;
    private TitleBar titleBar;

    /**
     * One settings row: a string resource id that serves as the row label and also tells rows
     * apart in the click handler, plus the URL opened on tap.
     */
    public static final class SettingItem {

        public int titleResId;

        public String target;

        public SettingItem(int titleResId, String target) {
            this.titleResId = titleResId;
            this.target = target;
        }
    }

    private SettingAdapter settingAdapter;
    /**
     * Rows are only added here in onCreate and are handed to the adapter by setList.
     */
    private List<SettingItem> settingItems = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab);
        recyclerView = findViewById(R.id.ko);
        logoutEntry = findViewById(R.id.ij);
        cancelAccountEntry = findViewById(R.id.pf);
        rootLayout = findViewById(R.id.l0);
        versionText = findViewById(R.id.rl);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.b6));

        titleBar = findViewById(R.id.o_);
        titleBar.setTitleText(getString(R.string.eq));
        titleBar.setTitleDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(this::closeActivity);
        titleBar.setTitleTextColor(ResourceUtil.getColor(R.color.as));
        // The label is the letter V followed directly by whatever XMParam.getAppVer returns.
        versionText.setText("V" + XMParam.getAppVer());

        settingAdapter = new SettingAdapter();
        // Insertion order is display order: the R.string.fv row with the terms URL comes first,
        // then the R.string.eh row with the privacy URL.
        settingItems.add(new SettingItem(R.string.fv, ApiUrls.TERMS_URL));
        settingItems.add(new SettingItem(R.string.eh, ApiUrls.PRIVACY_URL));
        settingAdapter.setList(settingItems);

        settingAdapter.itemClickListener = new ItemClickCallback() {
            @Override public void onItemClick(ItemAdapter<?, ?> adapter, View view, int position) {
                // The cast holds only because setList was given SettingItem instances. Tapping the
                // R.string.fv row logs option "1" and the R.string.eh row logs "2"; any other row
                // logs nothing.
                SettingItem item = (SettingItem) adapter.getData().get(position);
                String reportoption = "";
                if (item.titleResId == R.string.fv) {
                    reportoption = "1";
                    EventTracker.logActivity("1000026", "entry", "lscompress", "", reportoption, "click");
                } else if (item.titleResId == R.string.eh) {
                    reportoption = "2";
                    EventTracker.logActivity("1000026", "entry", "lscompress", "", reportoption, "click");
                }
                // Navigation runs for every row whichever branch ran, so a new row only needs a
                // SettingItem entry to open its target, plus a branch above if it should be
                // tracked.
                AppNavigator.openUrlInH5(SettingsActivity.this, item.target);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingAdapter);

        AccountManager accountManager = AccountManager.getInstance(this);

        // Login state is read once here and nothing below refreshes it, so the entry keeps this
        // visibility while the screen stays open.
        logoutEntry.setVisibility(accountManager.isLoggedIn() ? View.VISIBLE : View.GONE);

        logoutEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This logs the tap before the user confirms, so it fires even when the dialog is
                // later cancelled.
                EventTracker.logActivity("1000026", "entry", "lscompress", "", "3", "click");
                // Logout needs confirmation: confirm calls AppNavigator.logout and then finishes
                // this activity, while cancel runs no code here.
                DialogHelper.newDialog(SettingsActivity.this,
                                       ResourceUtil.getString(R.string.ep),
                                       "dialog_from_update_app",
                                       new DialogHelper.Callback() {
                                           @Override
                                           public void onConfirm() {
                                               AppNavigator.logout();
                                               finish();
                                           }

                                           @Override
                                           public void onCancel() {
                                           }
                                       })
                            .setTitle("提示")
                            .setConfirmText("确认")
                            .setCancelText("取消")
                            .show();
            }
        });

        cancelAccountEntry.setVisibility(logoutEntry.getVisibility());
        cancelAccountEntry.setOnClickListener(view -> openCancellationPage(view));

        // Paired with deleteObserver in onDestroy, so update stops being called once the activity
        // is destroyed.
        EventNotifier.getInstance().addObserver(this);
        EventTracker.logActivity("1000026", "entry", "lscompress", "", "", "show");
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Logs option "4" and opens the cancellation URL in the H5 page at once, with no confirmation
     * step.
     */
    private void openCancellationPage(View view) {
        EventTracker.logActivity("1000026", "entry", "lscompress", "", "4", "click");
        AppNavigator.openUrlInH5(this, ApiUrls.CANCELLATION_URL);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventTracker.logActivity("1000026", "entry", "lscompress", "", "", "close");
        EventNotifier.getInstance().deleteObserver(this);
    }

    // ------- Event Override
    @Override public void update(Observable o, Object arg) {
        // Only EventMessage arguments are handled; type 5 finishes the screen and every other
        // type, 14 included, changes nothing.
        if (arg instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) arg;
            switch (eventMessage.type) {
                case 5:
                    finish();
                    break;
                case 14:
                    break;
            }
        }
    }

    /**
     * Bound as the title bar's left-button action, so that button finishes the activity.
     */
    private void closeActivity() {
        SettingsActivity.this.finish();
    }

}
