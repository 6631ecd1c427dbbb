/*
 * Shows a modal, non-cancelable consent dialog whose body text links to the service terms, privacy
 * policy and child-privacy pages, and reports the user's decision through OnPolicyListener. The
 * constructor inflates, styles and sizes the window and binds views through ButterKnife. It then
 * builds the body with a SpannableStringBuilder, attaching a ClickableLinkSpan to each agreement
 * title right after that title is appended. onClick handles two views: the R.id.i7 view marks the
 * selector and reports agreement, while the disagree text hands off to a second AgreementDialog
 * whose answer goes to the same listener.
 */
package com.quaritor.business.main.view.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.lscompress.R;

import unnamed.AgreementDialog;
import unnamed.ApiUrls;
import unnamed.AppGlobals;
import unnamed.AppNavigator;
import unnamed.BaseDialog;
import unnamed.ClickGuard;
import unnamed.DensityUtil;
import unnamed.ShapeUtil;
import unnamed.SizeTagHandler;

public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {

    @Bind(R.id.qm)
    TextView tv_text;
    @Bind(R.id.ph)
    TextView tv_disagree;
    @Bind(R.id.ot)
    TextView tv_agree;
    @Bind(R.id.h7)
    ImageView iv_selector;


    /**
     * Kept for the link handlers and for AgreementDialog, which need a Context after construction.
     */
    private Context context;


    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.n6);
        this.context = context;

        View root = LayoutInflater.from(this.context).inflate(R.layout.b6, null);
        root.setBackgroundDrawable(ShapeUtil.createRoundedDrawable(this.context.getResources().getColor(R.color.g_), DensityUtil.dpToPx(12)));
        this.setContentView(root);
        // Must run after setContentView and before any use of the fields below, since tv_text,
        // tv_agree and iv_selector stay null until bind.
        ButterKnife.bind(this, root);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil.dpToPx(300);
        window.setAttributes(layoutParams);
        // With both off, neither the back key nor a tap outside closes the dialog, so it only
        // leaves through the paths in onClick.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        iv_selector.setSelected(false);
        // SizeTagHandler receives the non-standard size tag, which Html.fromHtml passes to a
        // TagHandler instead of handling itself.
        tv_agree.setText(Html.fromHtml("<strong> 已阅读并同意</strong><br><font><size>《服务协议》及《隐私政策》</size></font>", null, new SizeTagHandler()));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("        感谢您选择云帆文件App！\n" +
                "        我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，在使用产品前，请您认真阅读");
        spannableStringBuilder.append("《用户服务协议》");
        // Each span covers exactly the title just appended, starting at the current length minus
        // the title's length. For an 8-character title appended when the builder held 100
        // characters, the length is now 108 and the span runs from 100 to 108.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from widening it.
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context, ApiUrls.TERMS_URL);
            }
        }), spannableStringBuilder.length() - "《用户服务协议》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("、");
        // 要点击的字符串
        spannableStringBuilder.append("《隐私政策》");
        // 给要点击的字符串添加ClickableSpan
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context, ApiUrls.PRIVACY_URL);
            }
        }), spannableStringBuilder.length() - "《隐私政策》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("的全部内容。\n");
        spannableStringBuilder.append("        如果您是未满14周岁的未成年人，请通知您的监护人共同阅读我们的");
        spannableStringBuilder.append("《儿童个人信息保护协议》");
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context,ApiUrls.CHILD_PRIVACY_URL);
            }
        }), spannableStringBuilder.length() - "《儿童个人信息保护协议》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("，并在您使用我们产品、提交个人信息之前，务必需要他们的同意和知道。\n");
        spannableStringBuilder.append("        云帆文件将在下列需要的场景下申请并使用如下权限：\n" +
                "        -设备权限：用于保证您的账号安全，实现安全风控的目的；\n" +
                "        -存储权限：为了缓存数据信息，我们需要获取您的存储权限；\n" +
                "        同意并接受全部条款后，开始使用我们的产品和服务。若选择不同意，将无法进入。\n" +
                "        点击查看：");
        // The three titles repeat here, each with a new span, so both occurrences of a title open
        // the same page.
        spannableStringBuilder.append("《用户服务协议》");
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context, ApiUrls.TERMS_URL);
            }
        }), spannableStringBuilder.length() - "《用户服务协议》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("、");
        spannableStringBuilder.append("《隐私政策》");
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context, ApiUrls.PRIVACY_URL);
            }
        }), spannableStringBuilder.length() - "《隐私政策》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("和");
        spannableStringBuilder.append("《儿童个人信息保护协议》");
        spannableStringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openUrlInH5(context,ApiUrls.CHILD_PRIVACY_URL);
            }
        }), spannableStringBuilder.length() - "《儿童个人信息保护协议》".length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append("。");

        tv_text.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, and no
        // link would open.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    @OnClick({R.id.i7, R.id.ph})
    public void onClick(View v) {
        // Clicks on either view are dropped whenever ClickGuard reports a fast click.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.i7) {
            try {
                // On an unselected selector it turns selected at once and onAgree fires 500 ms
                // later from the view's message queue. If it is already selected, onAgree fires
                // immediately.
                if (iv_selector != null && !iv_selector.isSelected()) {
                    // show the checked state briefly before agreeing
                    iv_selector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // listener is read when the delayed task runs, so a listener set
                                // or cleared during the 500 ms is the one used.
                                if (listener != null) {
                                    listener.onAgree();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                    iv_selector.setSelected(true);
                } else {
                    if (listener != null) {
                        listener.onAgree();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ph) {
            // The AgreementDialog callbacks read listener when they fire and map its onReject to
            // onDisagree. This dialog is dismissed right after the second one is shown.
            AgreementDialog agreementDialog = new AgreementDialog(context);
            agreementDialog.listener = new AgreementDialog.AgreementListener() {
                @Override
                public void onAgree() {
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onReject() {
                    if (listener != null) {
                        listener.onDisagree();
                    }
                }
            };
            agreementDialog.show();
            dismiss();
        }
    }


    /**
     * Callers assign it. Every use checks for null, so with no listener the decision is simply
     * dropped.
     */
    public OnPolicyListener listener;

    public interface OnPolicyListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Link span that forwards clicks to a View.OnClickListener and restyles its own text.
     */
    final static class ClickableLinkSpan extends ClickableSpan {

        View.OnClickListener clickListener;

        public ClickableLinkSpan(View.OnClickListener linkClickListener) {
            clickListener = linkClickListener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link gets no underline and no default link color, only
            // this fixed color and the size from R.dimen.ih.
            ds.setColor(0xFF687CF7);
            ds.setTextSize(AppGlobals.context.getResources().getDimension(R.dimen.ih));
        }
    }
}
