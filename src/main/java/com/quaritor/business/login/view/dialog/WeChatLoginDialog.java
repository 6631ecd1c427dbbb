/*
 * Shows a login prompt that offers WeChat login behind a consent check, and reacts to its buttons.
 * The Builder holds the bound views and the dialog, and it handles every click in onViewClicked by
 * view id. As an Observer it logs one event when its Activity is on top. DismissListener runs when
 * the dialog closes. It logs, removes the builder from EventNotifier, unbinds the views and
 * cancels the animation, which undoes the setup made for the dialog.
 */
package com.quaritor.business.login.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.lscompress.R;

import java.util.Observable;
import java.util.Observer;

import unnamed.ActivityStack;
import unnamed.ApiUrls;
import unnamed.BaseDialog;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.EventTracker;
import unnamed.LoginDialogManager;
import unnamed.AppNavigator;
import unnamed.ToastUtil;

/**
 * The constructor is public so that LoginDialogManager, which builds this dialog inline, can create
 * it.
 */
public final class WeChatLoginDialog extends BaseDialog {
	public WeChatLoginDialog(Context context) {
		super(context, R.style.n6);
	}

	public static class Builder implements Observer {
		@Bind(R.id.h_) public TextView tvTitle;
		@Bind(R.id.k1) public TextView other_login;
		@Bind(R.id.gu) public ImageView iv_check; // 同意用户协议、隐私政策
		@Bind(R.id.i3) View ll_bottom;


		/**
		 * Set by dismiss() before the dialog closes. DismissListener logs its extra event only
		 * while this is still false, that is, when the dialog was closed some other way.
		 */
		boolean dismissed;
		AnimatorSet animatorSet;

		public boolean shown;
		public boolean checked; // 同意用户协议、隐私政策
		public   WeChatLoginDialog dialog;
		public Context context;

		public Builder(Context context) {
			this.context = context;
		}


		/**
		 * The flag is set before dialog.dismiss() so the dismiss listener already sees it.
		 * Clearing dialog afterwards makes a repeated call change only the flag.
		 */
		public final void dismiss() {
			try {
				dismissed = true;
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@OnClick({
				R.id.cd,
				R.id.hf,
				R.id.gw,
				R.id.qh,
				R.id.k1,
				R.id.i3,
				R.id.qa
		}) public void onViewClicked(View view) {
			switch (view.getId()) {
				case R.id.k1:
					LoginDialogManager.getInstance().showPhoneLoginDialog(context);
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "3", "click");
					dismiss();
					break;
				case R.id.i3:
					// Toggles agreement and mirrors it on iv_check, whose selected state is what
					// the two login buttons test.
					checked = !checked;
					iv_check.setSelected(checked);
					break;
				case R.id.cd:
				case R.id.hf:
					// Without agreement, the bottom row wobbles and a toast asks for consent. The
					// animator is built once and reused. Its five keyframes are spread over 500
					// ms, so each of the four steps takes about 125 ms; for example, scaleX goes
					// from 1.0 to 1.25 in the first 125 ms.
					if (!iv_check.isSelected()) {
						if (animatorSet == null) {
							animatorSet = new AnimatorSet();
							animatorSet.setDuration(500);
							animatorSet.playTogether(
									ObjectAnimator.ofFloat(ll_bottom, "scaleX", 1.0f, 1.25f, 0.75f, 1.15f, 1.0f),
									ObjectAnimator.ofFloat(ll_bottom, "scaleY", 1.0f, 0.75f, 1.25f, 0.85f, 1.0f)
							);
						}
						animatorSet.start();
						ToastUtil.show("请先同意隐私协议");
					} else {
						EventTracker.logActivity("1000024", "entry", "lscompress", "", "2", "click");
						LoginDialogManager.getInstance().loginWithWeChat(context);
					}
					break;
				case R.id.gw:
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "5", "click");
					dismiss();
					break;
				case R.id.qh:
					AppNavigator.openUrlInH5(context, ApiUrls.TERMS_URL);
					break;
				case R.id.qa:
					AppNavigator.openUrlInH5(context, ApiUrls.PRIVACY_URL);
					break;
				default:
					break;
			}
		}

		@Override
		public void update(Observable o, Object arg) {
			// Only a type 4 message with a false payload logs, and only while the context is alive
			// and is the top Activity. A true payload does nothing. The payload must be a non-null
			// Boolean, or the cast throws.
			if (arg instanceof EventMessage) {
				EventMessage message = (EventMessage) arg;
				if (message.type == 4) {
					if ((boolean) message.payload);
					else {
						if (!ClickGuard.isContextDead(context)) {
							if (context instanceof Activity && ActivityStack.isTopActivity((Activity) context)) {
								EventTracker.logActivity("1000024", "entry", "lscompress", "", "6", "click");
							}
						}
					}
				}
			}
		}

		public static final class DismissListener implements DialogInterface.OnDismissListener {
			final WeChatLoginDialog.Builder builder;

			public DismissListener(WeChatLoginDialog.Builder builder) {
				this.builder = builder;
			}

			@Override public final void onDismiss(DialogInterface dialog) {
				try {
					// Event 4 is logged only when the dialog closed without going through
					// Builder.dismiss(). The close event is logged in every case.
					if (!builder.dismissed) {
						EventTracker.logActivity("1000024", "entry", "lscompress", "", "4", "click");
					}
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "", "close");
					// Stops the builder from receiving events and nulls its bound views, so code
					// that runs after this must not rely on them.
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
	}
}
