package com.quaritor.business.login.view.dialog;

import android.os.CountDownTimer;

import com.quaritor.lscompress.R;

import unnamed.AppGlobals;

/**
 * Counts down 60 s in 1 s ticks and shows whole seconds left plus secondSuffix. For example, 59999
 * ms shows "59s". The button stays disabled until onFinish.
 */
public final class LoginDialog$Builder$2 extends CountDownTimer {
    final LoginDialog.Builder builder;

    public LoginDialog$Builder$2(LoginDialog.Builder builder) {
        super(60000L, 1000L);
        this.builder = builder;
    }

    @Override
    public final void onFinish() {
        // The field is null after unbind, so a timer still running after dismissal changes
        // nothing.
        if (this.builder.tvGetIdentifyCode != null) {
            this.builder.tvGetIdentifyCode.setText(AppGlobals.context.getString(R.string.bt));
            this.builder.tvGetIdentifyCode.setTextColor(AppGlobals.context.getResources().getColor(R.color.ax));
            this.builder.tvGetIdentifyCode.setEnabled(true);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long ms = millisUntilFinished / 1000;
        if (this.builder.tvGetIdentifyCode != null) {
            this.builder.tvGetIdentifyCode.setText(ms + this.builder.secondSuffix);
            this.builder.tvGetIdentifyCode.setTextColor(AppGlobals.context.getResources().getColor(R.color.ax));
            this.builder.tvGetIdentifyCode.setEnabled(false);
        }
    }
}
