package com.quaritor.business.login.view.dialog;

import android.content.DialogInterface;

import butterknife.ButterKnife;

import unnamed.EventNotifier;
import unnamed.EventTracker;

/**
 * Dismiss listener that unregisters the Builder, unbinds its views and stops the shake animation.
 */
public final class WeChatLoginDialog$Builder$1 implements DialogInterface.OnDismissListener {
  final WeChatLoginDialog.Builder builder;

  public WeChatLoginDialog$Builder$1(WeChatLoginDialog.Builder builder) {
    this.builder = builder;
  }

  @Override public final void onDismiss(DialogInterface dialog) {
    try {
      // "4" is logged only when the dialog closed without Builder.dismiss().
      if (!builder.dismissed) {
        EventTracker.logActivity("1000024", "entry", "lscompress", "", "4", "click");
      }
      EventTracker.logActivity("1000024", "entry", "lscompress", "", "", "close");
      // After this the Builder no longer receives EventNotifier messages.
      EventNotifier.getInstance().deleteObserver(builder);
      ButterKnife.unbind(builder);
      if (builder.animatorSet != null) {
        builder.animatorSet.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
