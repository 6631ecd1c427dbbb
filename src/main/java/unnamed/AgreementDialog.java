/*
 * Shows a centered agreement dialog that cannot be cancelled, with a message line and a link line
 * built with SpannableBuilder. The link line has three clickable spans, and each opens a web page
 * through AppNavigator. Both buttons go through onClick, which tells the optional public listener
 * whether the user agreed or rejected and then dismisses the dialog. Between onStart and onStop,
 * when the context is a LifecycleOwner, an observer on the host's lifecycle dismisses the dialog
 * on ON_DESTROY.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaritor.lscompress.R;

/**
 * 用户协议弹窗
 */
public final class AgreementDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView linkView;
    private Context context;

    /**
     * 宿主销毁时关闭弹窗
     */
    private LifecycleObserver lifecycleObserver;

    /**
     * The caller sets this before a button is pressed; when it is null the buttons still dismiss
     * the dialog but report nothing.
     */
    public AgreementListener listener;

    public interface AgreementListener {
        void onAgree();

        void onReject();
    }

    public AgreementDialog(Context context) {
        super(context, R.style.n6);
        this.context = context;
        // 动态加载布局
        View view = LayoutInflater.from(this.context).inflate(R.layout.b8, null);
        // 显示布局
        setContentView(view);
        // 设置布局宽高
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Width is the screen width minus 20dp, capped at 300dp, in pixels. For example, a
            // 360dp-wide screen gives min(340dp, 300dp) = 300dp, while a 300dp screen gives 280dp;
            // height follows the content.
            layoutParams.width = Math.min(StatusBarUtils.getScreenWidth(this.context) - DensityUtil.dpToPx(20), DensityUtil.dpToPx(300));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        // 设置不可取消
        setCancelable(false);
        // 内容
        messageView = view.findViewById(R.id.qp);
        messageView = view.findViewById(R.id.qm);
        linkView = view.findViewById(R.id.ou);
        messageView = view.findViewById(R.id.qm);
        // 同意并继续
        findViewById(R.id.ot).setOnClickListener(this);
        // 不同意并退出
        view.findViewById(R.id.ph).setOnClickListener(this);
        // Added to the host in onStart and removed in onStop, only when the context is a
        // LifecycleOwner. It closes the dialog if the host is destroyed while the dialog is started.
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                dismiss();
            }
        };
        // 可点击
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(new SpannableBuilder().append(this.context.getString(R.string.ej)).build());
        // 可点击
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each appendClickable span calls one of the open methods below with the clicked view;
        // those methods ignore the view and only use the stored context.
        linkView.setText(new SpannableBuilder()
                .append("查看完整")
                .appendClickable("《用户协议》", Color.parseColor("#687CF7"), v -> openUserAgreement(v))
                .append("、")
                .appendClickable("《隐私政策》", Color.parseColor("#687CF7"), v -> openPrivacyPolicy(v))
                .append("和")
                .appendClickable("《儿童个人信息保护协议》", Color.parseColor("#687CF7"), v -> openChildPolicy(v))
                .build());
    }

    /**
     * The three open methods differ only in the URL constant they pass to
     * AppNavigator.openUrlInH5.
     */
    private void openUserAgreement(View v) {
        AppNavigator.openUrlInH5(context, ApiUrls.TERMS_URL);
    }

    private void openPrivacyPolicy(View view) {
        AppNavigator.openUrlInH5(context, ApiUrls.PRIVACY_URL);
    }

    private void openChildPolicy(View view) {
        AppNavigator.openUrlInH5(context, ApiUrls.CHILD_PRIVACY_URL);
    }

    @Override
    public void onClick(View view) {
        // Both branches notify the listener before dismissing, so the listener runs while the
        // dialog is still showing; any other id does nothing.
        switch (view.getId()) {
            case R.id.ot:
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            case R.id.ph:
                if (listener != null) {
                    listener.onReject();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An exception from registering is printed and swallowed, so a failure here does not stop
        // the dialog from starting.
        try {
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(this.lifecycleObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the observer mirrors onStart, so the host lifecycle no longer calls this dialog
        // once it has stopped.
        try {
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().removeObserver(this.lifecycleObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
