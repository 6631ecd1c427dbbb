/*
 * Shows the user's header (avatar, nickname, ID, login prompt, VIP badge) and three entries that
 * open a contact URL, SettingsActivity or another tab. The constructor inflates and binds the
 * layout and subscribes to the shared EventNotifier. Each time the page is shown, and on event
 * types 2, 3, 5 and 14, refreshUserInfo refills the header from AccountManager. For a logged-in
 * user that refresh also creates the VipInfoLoader that getVipInfo needs, and a successful VIP
 * reply runs refreshUserInfo again so the badge follows the server. onDestroy drops the
 * subscription, the binding and the loader's callback.
 */
package com.quaritor.business.mine.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.business.mine.bean.VipBean;
import com.quaritor.business.mine.view.activity.SettingsActivity;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppGlobals;
import unnamed.ApiUrls;
import unnamed.AccountManager;
import unnamed.TopJurisdictionDialog;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.SpUtils;
import unnamed.LoginDialogManager;
import unnamed.PermissionRequester;
import unnamed.PermissionHelperCallback;
import unnamed.BaseView;
import unnamed.VipInfoLoader;
import unnamed.ResourceUtil;
import unnamed.AppNavigator;
import unnamed.ImageLoader;
import unnamed.ActivityLauncher;
import unnamed.StatusBarUtils;
import unnamed.ActivityUtils;
import unnamed.MainHandler;
import androidx.core.content.ContextCompat;

public class MinePage extends BaseView implements Observer {

    /**
     * Context for account lookups, image loading, dialogs, permission requests and navigation,
     * held for the page's whole life.
     */
    private Activity activity;

    /**
     * Bound fields stay non-private and non-final because MinePage$$ViewBinder assigns them
     * directly and sets them to null on unbind.
     */
    @Bind(R.id.l1)
    ConstraintLayout rootLayout;
    //首行
    @Bind(R.id.hc)
    ImageView ivTop;
    @Bind(R.id.qp)
    TextView tvTitle;
    //个人信息
    @Bind(R.id.gy)
    ImageView ivHead;
    @Bind(R.id.q4)
    TextView tvNickname;
    @Bind(R.id.px)
    TextView tvId;
    @Bind(R.id.q0)
    TextView tvLogin;
    @Bind(R.id.hd)
    ImageView ivUserGo;
    //会员中心
    @Bind(R.id.r6)
    TextView tvVip;
    @Bind(R.id.he)
    ImageView ivVipGo;
    @Bind(R.id.fp)
    FrameLayout flVip;
    //联系客服
    @Bind(R.id.py)
    TextView tvKefu;
    @Bind(R.id.h2)
    ImageView ivKefuGo;
    @Bind(R.id.fl)
    FrameLayout flKefu;
    //设置
    @Bind(R.id.qi)
    TextView tvSetting;
    @Bind(R.id.h8)
    ImageView ivSettingGo;
    @Bind(R.id.fn)
    FrameLayout flSetting;


    /**
     * Set only by refreshUserInfo and read by getVipInfo and onDestroy.
     */
    private VipInfoLoader vipLoader;

    public MinePage(Activity activity) {
        super(activity);

        this.activity = activity;

        // Inflating with this as parent adds the layout's views as the page's children, which is
        // where bind looks for them.
        View.inflate(activity, R.layout.bs, this);
        // Must follow the inflate, since any required ID missing from the children throws, and
        // must precede the padding call below, which reads tvTitle.
        ButterKnife.bind(this);

        //系统栏适配：标题栏留白
        StatusBarUtils.applyTopPadding(AppGlobals.application, tvTitle);
        //注册事件通知
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * 用户登录情况
     */
    private boolean isLoggedIn() {
        // Asks AccountManager on every call; this page keeps no login flag of its own.
        return AccountManager.getInstance(activity).isLoggedIn();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        AccountManager instance = AccountManager.getInstance(activity);

        if (isLoggedIn()) {
            //用户已登录
            //头像
            ImageLoader.display(activity, ivHead, instance.getAvatarUrl(), R.drawable.fg);//普通头像
            //昵称
            String nickname = instance.getNickname();
            //昵称非空
            if (!TextUtils.isEmpty(nickname)) {
                //昵称不超过18字节，否则截断
                int numCharCount = nickname.length();
                int maxBytes = 18;
                int stringBytes = 0;
                int keptChars = 0;
                // Chars below 128 count 1 byte and all others 2. So 18 ASCII or 9 wider chars fit
                // and are shown whole, 19 ASCII give the first 18 plus "...", 10 wider give 9 plus
                // "...", and 17 ASCII followed by a wider char give 17 plus "...".
                for (int i = 0; i < numCharCount; i++) {
                    char ch = nickname.charAt(i);
                    if (ch < 128) {
                        stringBytes = stringBytes + 1;
                    } else {
                        stringBytes = stringBytes + 2;
                    }
                    // Hitting exactly 18 with chars still left keeps i+1 chars and adds 2 so the
                    // check below sees the name as too long; hitting 18 on the last char leaves
                    // the total at 18 and the name whole.
                    if (maxBytes == stringBytes) {
                        if (i + 1 < numCharCount) {
                            keptChars = i + 1;
                            stringBytes = stringBytes + 2;
                            break;
                        } else {
                            keptChars = i;
                        }
                    }
                    // A 2-byte char that lifts the count from 17 to 19 is dropped, so the cut
                    // falls just before it.
                    if (ch >= 128 && maxBytes + 1 == stringBytes) {
                        keptChars = i;
                    }
                    // Any route past 18 goes through 18 or jumps from 17 to 19, so keptChars is
                    // already set when this break runs.
                    if (stringBytes > maxBytes) {
                        break;
                    }
                }
                // Only names over the limit get "...", and keptChars is the number of chars kept.
                if (stringBytes > maxBytes) {
                    nickname = nickname.substring(0, keptChars) + "...";
                }
            }
            // An empty or null nickname skips the truncation and is set as it is.
            tvNickname.setText(nickname);
            //id
            tvId.setText("ID:" + instance.getRefreshToken());
            // The loader exists only after a logged-in refresh, so getVipInfo does nothing before
            // that. Each logged-in refresh replaces the loader and clears the replaced one's
            // callback, so only the newest can call back, and onDestroy clears that one.
            if (vipLoader != null) {
                vipLoader.callback = null;
            }
            vipLoader = new VipInfoLoader();//获取最新会员信息的工具
            //去登录图标隐藏
            ivUserGo.setVisibility(View.GONE);

        } else {
            //用户未登录
            ivHead.setImageResource(R.drawable.fg);//未登录
            tvNickname.setText(ResourceUtil.getString(R.string.e5));
            //显示箭头，叫人去登录
            ivUserGo.setVisibility(View.VISIBLE);
        }

        //会员标识
        tvNickname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, instance.isVip() ? R.drawable.fv : 0, 0);//vip字样

        //登录
        tvLogin.setVisibility(isLoggedIn() ? View.GONE : View.VISIBLE);
        //昵称
        tvNickname.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        //id
        tvId.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * MainActivity calls this each time the page is shown: true from a tab switch, false from a
     * resume. Hiding goes to onHiddenChanged.
     */
    @Override
    public final void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        //上报展示
        EventTracker.logActivity("1000023", "page", "lscompress", "", "", "show");

        //刷新用户信息
        refreshUserInfo();

        //登录用户向服务器确认会员信息
        if (isLoggedIn()) {
            // Runs after refreshUserInfo, which has just replaced vipLoader for a logged-in user,
            // so the request goes through the new loader.
            getVipInfo();
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        //解除事件通知
        EventNotifier.getInstance().deleteObserver(this);
        // Deregistering before this means no notifier event can reach refreshUserInfo after unbind
        // has set the bound fields to null.
        ButterKnife.unbind(this);

        //取消vip通知
        if (vipLoader != null)
            vipLoader.callback = null;
    }

    @Override
    public final void onHiddenChanged(boolean isGone) {
        // Only delegates: hiding neither refreshes the header nor touches the VIP loader.
        super.onHiddenChanged(isGone);
    }

    /**
     * 向服务器确认会员信息
     */
    public void getVipInfo() {
        if (vipLoader != null) {
            vipLoader.loadVipInfo(new VipInfoLoader.VipCallback() {
                @Override
                public void success(VipBean vipBean) {
                    // refreshUserInfo replaces the loader but doesn't request again, so a reply
                    // leads to one refresh and no further fetch; a failure leaves the header
                    // unchanged.
                    refreshUserInfo();
                }

                @Override
                public void fail(String e) {
                }
            });
        }
    }


    @OnClick({R.id.gy, R.id.px, R.id.q4, R.id.hd, R.id.q0, R.id.fl, R.id.fn, R.id.fp})
    public void onClick(View view) {

        // The fifth tracking argument tells the entries apart: "1" for login taps, "2" for fp, "3"
        // for fl and "4" for fn.
        switch (view.getId()) {

            // Avatar, ID, nickname and arrow open the login dialog only when logged out; once
            // logged in, a tap does nothing and isn't tracked.
            case R.id.gy:
            case R.id.px:
            case R.id.q4:
            case R.id.hd:
                //未登录->去登录
                if (!isLoggedIn()) {
                    //上报点击
                    EventTracker.logActivity("1000023", "page", "lscompress", "", "1", "click");
                    LoginDialogManager.getInstance().showLoginDialog(activity);
                }
                break;
            // tvLogin is visible only while logged out, so this case opens the dialog without
            // checking.
            case R.id.q0://未登录->去登录
                //上报点击
                EventTracker.logActivity("1000023", "page", "lscompress", "", "1", "click");
                LoginDialogManager.getInstance().showLoginDialog(activity);
                break;
            case R.id.fl://联系客服
                //上报点击
                EventTracker.logActivity("1000023", "page", "lscompress", "", "3", "click");
                AppNavigator.openUrlInH5(activity, ApiUrls.CONTACT_URL);
                break;
            case R.id.fn://设置
                //上报点击
                EventTracker.logActivity("1000023", "page", "lscompress", "", "4", "click");
                ActivityLauncher.startActivity(activity, SettingsActivity.class, null);
                break;
            case R.id.fp:
                //上报点击
                EventTracker.logActivity("1000023", "page", "lscompress", "", "2", "click");
                AppNavigator.openThirdTab(activity, "14");
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {

        // Only EventMessage arguments are handled; other argument types and event types not listed
        // here are ignored.
        if (arg instanceof EventMessage) {
            EventMessage event = (EventMessage) arg;
            switch (event.type) {
                case 5:
                case 14:
                    //刷新用户信息
                    refreshUserInfo();
                    break;
                // Types 2 and 3 also queue a phone-state permission request and then re-check VIP
                // status through the loader that refreshUserInfo just set up.
                case 2:
                case 3:
                    //刷新用户信息
                    refreshUserInfo();
                    // 获取权限
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs later from the main handler, so the activity can be
                            // finishing by then; the check below skips everything in that case.
                            PermissionRequester permissionHelper = PermissionRequester.getInstance();
                            Activity activity = MinePage.this.activity;
                            if (!ActivityUtils.isFinishing(activity)) {
                                List<String> permissions;
                                // A list is built only on API 23 to 28 when
                                // XMParam.getCleanAppQid() isn't "huawei"; otherwise it stays null
                                // and nothing is requested.
                                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29
                                        && !"huawei".equals(XMParam.getCleanAppQid())) {
                                    permissions = new ArrayList<>();
                                    List<String> candidates = new ArrayList<>();
                                    // 用户拒绝电话权限两天后才再次申请
                                    if (System.currentTimeMillis()
                                            - SpUtils.getLong("key_user_reject_phone_permission_time", 0L)
                                            > 172800000L) {
                                        // 172800000 ms is 2 × 24 × 3600 × 1000. With no stored
                                        // reject time the default 0 makes the gap exceed it, so
                                        // the permission becomes a candidate.
                                        candidates.add("android.permission.READ_PHONE_STATE");
                                    }
                                    for (String permission : candidates) {
                                        // Permissions already granted are dropped, so once phone
                                        // state is granted the list is empty and no dialog is
                                        // shown.
                                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                                            permissions.add(permission);
                                        }
                                    }
                                } else {
                                    permissions = null;
                                }
                                if (permissions != null && permissions.size() > 0) {
                                    String[] permissionArray = new String[permissions.size()];
                                    permissions.toArray(permissionArray);
                                    // The explanation dialog is shown before the system request
                                    // and handed to the callback together with the activity and
                                    // helper.
                                    TopJurisdictionDialog dialog = new TopJurisdictionDialog(activity);
                                    dialog.setContent(ResourceUtil.getString(R.string.fk),
                                            ResourceUtil.getString(R.string.fi));
                                    dialog.show();
                                    PermissionRequester.getInstance();
                                    PermissionRequester.requestPermissions(activity, permissionArray,
                                            new PermissionHelperCallback(permissionHelper, activity, dialog));
                                }
                            }
                        }
                    });
                    //确认会员信息
                    getVipInfo();
                    break;
                default:
                    break;
            }
        }
    }
}
