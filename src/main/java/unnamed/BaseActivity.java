/*
 * Gives every screen shared behaviour: one reusable loading dialog, slide transitions on start and
 * finish, a fixed font scale, status bar setup before the content is created, page pause and
 * resume logging once the stored privacy-policy flag is false, and delivery of permission results
 * to a pending request. Each instance is pushed to ActivityStack in onCreate and removed in
 * onDestroy, and the loading dialog is dismissed in both finish and onDestroy so it isn't left on
 * a closing window.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xm.xmlog.XMLogAgent;
import com.quaritor.lscompress.R;

/**
 * Base class for all activities in the app.
 *
 * 功能：
 * - Loading 弹窗管理
 * - 增强沉浸式状态栏（兼容 5.0+）
 * - 全局字体缩放禁用
 * - 页面生命周期管理
 * - 权限请求回调
 */
public class BaseActivity extends SwipeBackActivity {
    public Activity activity;
    private LoadingDialog loadingDialog;
    public PermissionRequest pendingPermissionRequest;
    public TopJurisdictionDialog topJurisdictionDialog;

    /** 返回页面统计名称，子类可覆盖 */
    protected String getPageName() {
        // Subclasses that don't override report an empty page name to the log agent.
        return "";
    }

    @Override
    public void finish() {
        dismissLoading();
        super.finish();
        // Called after super.finish so the closing slide replaces the default exit animation;
        // startActivity uses the mirror pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public final boolean isActivityInvalid() {
        // isDestroyed exists from API 17, so older devices only check isFinishing.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    /**
     * 禁止自动应用系统字体大小设置
     */
    @Override
    public Resources getResources() {
        try {
            Resources res = super.getResources();
            // Any scale other than 1.0 is replaced by a default Configuration, whose fontScale is
            // 1, so text ignores the system font size; if that throws, plain resources are
            // returned.
            if (res.getConfiguration().fontScale != 1.0f) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }

    /**
     * 显示默认 loading 对话框
     */
    public final void showDefaultLoading() {
        showLoading(getString(R.string.loading));
    }

    /**
     * 显示自定义 loading 对话框
     * @param msg 加载提示文字
     */
    public final void showLoading(String msg) {
        if (isActivityInvalid()) return;
        try {
            // The dialog is built once and reused, so msg only applies on creation; after
            // dismissLoading clears the field, the next call builds it again with the new text.
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(this, msg);
            }
            loadingDialog.setCancelable(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭 loading 对话框
     */
    public final void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Cleared only when it was showing; a created but hidden dialog is kept for reuse.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增强沉浸式状态栏：
     * 1. SDK >= 5.0：透明状态栏 + 系统 UI 标志位
     * 2. SDK < 5.0：状态栏半透明 + 边距扣除
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar work runs only for swipe-capable activities on API 19 and up, and happens
        // before super.onCreate.
        if (canSwipeFinish() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and up the flags are replaced, dropping LAYOUT_STABLE and adding
                    // dark status bar icons.
                    visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);//状态栏颜色
                window.getDecorView().setSystemUiVisibility(visibility);
                ViewGroup mContentView = window.findViewById(android.R.id.content);
                // The first child of the content frame is adjusted only if one already exists at
                // this point.
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    /** adjust for statusBar */
                    ViewAnimatorCompat.adjustForStatusBar(mChildView);
                    /** adjust for NavigationBar */
                    ViewAnimatorCompat.adjustForNavBar(mChildView);
                }
            } else {
                // On API 19 and 20 the status bar is made translucent, any fake status bar view
                // added earlier is removed, and the content child's top margin is reduced by the
                // status bar height.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentView = findViewById(android.R.id.content);
                View mChildView = contentView.getChildAt(0);
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                final String TAG_FAKE_STATUS_BAR_VIEW = "TAG_FAKE_STATUS_BAR_VIEW";
                View fakeStatusBarView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
                // 判断是否有fakeStatusBarView，如果有则移除
                if (fakeStatusBarView != null) {
                    decorView.removeView(fakeStatusBarView);
                }
                int height = StatusBarUtils.getStatusBarHeight(this);
                if (mChildView != null) {
                    Object tag = mChildView.getTag();
                    String tagString = tag instanceof String ? (String) tag : "";
                    // The tag marks the margin as adjusted so the height is subtracted once per
                    // view: a 0 margin with a 72 px bar becomes -72, and a second pass without the
                    // tag would make it -144.
                    if (!"TAG_MARGIN_ADDED".equals(tagString)) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                                mChildView.getLayoutParams();
                        lp.topMargin -= height;
                        mChildView.setLayoutParams(lp);
                        mChildView.setTag("TAG_MARGIN_ADDED");
                    }
                }
                if (mChildView != null) {
                    ViewAnimatorCompat.adjustForStatusBar(mChildView);
                }
            }
        }
        super.onCreate(savedInstanceState);
        this.activity = this;
        ActivityStack.pushActivity(this);
    }

    /**
     * 退出当前 Activity 时关闭 loading 并从栈中移除
     */
    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    /**
     * 统计页面暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        // Logging starts only once the stored flag is false; with no stored value the default true
        // keeps it off.
        if (!SpUtils.getBoolean("key_show_app_privacy_policy", Boolean.TRUE)) {
            XMLogAgent.onPause(getPageName());
        }
    }

    /**
     * 处理权限请求结果
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 处理权限请求结果
        if (pendingPermissionRequest != null) {
            // The top dialog is closed first if it is still showing.
            if (topJurisdictionDialog != null && topJurisdictionDialog.isShowing()) {
                topJurisdictionDialog.dismiss();
                topJurisdictionDialog = null;
            }
            PermissionRequester.reset();
            PermissionRequester.handleResult(this, permissions, grantResults, pendingPermissionRequest);
            pendingPermissionRequest = null;
        }
    }

    /**
     * 统计页面恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!SpUtils.getBoolean("key_show_app_privacy_policy", Boolean.TRUE)) {
            XMLogAgent.onResume(getPageName());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
