/*
 * Shows a login dialog with phone-plus-SMS-code sign-in, a second sign-in through
 * LoginDialogManager.loginWithWeChat, an agreement toggle, and links to terms and privacy pages.
 * Builder does the work. show() creates a fresh LoginDialog, inflates and binds the layout,
 * prefills a saved phone number, registers the builder with EventNotifier and logs a show event.
 * Its dismiss listener unregisters, unbinds, cancels the timer and animation, and logs close. All
 * clicks reach onViewClicked, which checks the input and the agreement before calling
 * LoginPresenter, ApiRequester or LoginDialogManager. The dismissed flag tells Builder.dismiss()
 * apart from other dismissals for event logging.
 */
package com.quaritor.business.login.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.lscompress.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ApiRequester;
import unnamed.AppGlobals;
import unnamed.BaseDialog;
import unnamed.ClickGuard;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.ActivityStack;
import unnamed.EventTracker;
import unnamed.SpUtils;
import unnamed.ToastUtil;
import unnamed.LoginDialogManager;
import unnamed.LoginPresenter;
import unnamed.AppNavigator;
import unnamed.ApiUrls;
import unnamed.UrlUtils;

public final class LoginDialog extends BaseDialog {

	/**
	 * Private, so instances come only from Builder.show().
	 */
	private LoginDialog(Context context) {
		super(context, R.style.n6);
	}

	@Override
	public final void dismiss() {
//		把焦点控件的输入法隐藏
		View focus = LoginDialog.this.getCurrentFocus();
		// EditText is a TextView, so either input field passes this check; a null focus fails it,
		// and the keyboard is hidden while the window token is still valid, before
		// super.dismiss().
		if (focus instanceof TextView) {
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		super.dismiss();
	}

	/**
	 * One Builder can show the dialog many times: the view fields, animatorSet and dismissed are
	 * reset for each showing, while agreed carries over.
	 */
	public static class Builder implements Observer {

		private LoginDialog dialog;
		private Context context;

		/**
		 * The dismiss listener cancels and clears this timer when it is set.
		 */
		public CountDownTimer countDownTimer;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * ButterKnife.bind in show() fills these fields and unbind on dismissal sets them back to
		 * null, so using them outside that span throws NullPointerException.
		 */
		@Bind(R.id.et) public EditText editPhone;
		@Bind(R.id.es) EditText editIdentifyCode;
		@Bind(R.id.pt) TextView tvGetIdentifyCode;
		@Bind(R.id.h_) TextView iv_title;
		@Bind(R.id.cd) TextView btn_sure;
		@Bind(R.id.gu) ImageView iv_check;
		@Bind(R.id.i3) View ll_bottom;
		@Bind(R.id.dt) ImageView delete_num;
		/**
		 * Appended to the whole seconds in onTick, so 42 seconds left reads 42s.
		 */
		String secondSuffix = "s";
 		private DialogCallback callback;

		/**
		 * The set is built once per showing and reused. The bottom area stretches one way, then the other, and
		 * settles back to scale 1 over 500 ms.
		 */
		private void playShakeAnimation() {
			if (animatorSet == null) {
				animatorSet = new AnimatorSet();
				animatorSet.setDuration(500);
				animatorSet.playTogether(
						ObjectAnimator.ofFloat(ll_bottom, "scaleX", 1f, 1.25f, 0.75f, 1.15f, 1f),
						ObjectAnimator.ofFloat(ll_bottom, "scaleY", 1f, 0.75f, 1.25f, 0.85f, 1f)
				);
			}
			animatorSet.start();
		}

		public final Builder show() {
			dialog = new LoginDialog(context);
			// Inflated with no parent, so the root's XML layout params are lost; that is why a
			// MATCH_PARENT width and WRAP_CONTENT height are passed to setContentView and again to
			// the window.
			View layout = LayoutInflater.from(context).inflate(R.layout.bc, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.CENTER);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Binding has to come before the prefill below and before any click or shake, because
			// those use the bound fields.
			ButterKnife.bind(this, layout);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					try {
						// dismissed is only set by Builder.dismiss(). Any other dismissal, such as an
						// outside touch, also logs the "4" click, and every dismissal logs
						// "close".
						if (!dismissed) {
							EventTracker.logActivity("1000024", "entry", "lscompress", "", "4", "click");
						}
						EventTracker.logActivity("1000024", "entry", "lscompress", "", "", "close");
						// Pairs with addObserver in show(), so a dismissed builder stops receiving
						// update() calls.
						EventNotifier.getInstance().deleteObserver(Builder.this);
						ButterKnife.unbind(Builder.this);
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
						if (animatorSet != null) {
							animatorSet.cancel();
							// Its targets are this layout's views; a later show() builds a new set.
							animatorSet = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Prefills the last saved number; setSelection puts the cursor after the last
			// character, for example at position 11 for an 11-digit number.
			String mobile = SpUtils.getString("oldPhone", null);
			if (!TextUtils.isEmpty(mobile)) {
				editPhone.setText(mobile);
				editPhone.setSelection(mobile.length());
			}
			// agreed is never reset, so the toggle keeps its state across showings from the same
			// Builder.
			iv_check.setSelected(agreed);
			// A Builder.dismiss() of an earlier showing does not count for this one.
			dismissed = false;

			EventNotifier.getInstance().addObserver(this);
			EventTracker.logActivity("1000024", "entry", "lscompress", "", "", "show");
			return this;
		}

		AnimatorSet animatorSet;

		/**
		 * Clearing dialog makes later showAgain() calls do nothing until show() runs again; any
		 * exception is only printed.
		 */
		public final void dismiss() {
			try {
				// The flag is set before dismiss() so onDismiss sees it and skips the "4" event.
				// show() resets it.
				dismissed = true;
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
					callback = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Redisplays the existing dialog; after Builder.dismiss() the reference is null and
		 * nothing happens.
		 */
		public final void showAgain() {
			try {
				if (dialog != null) {
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Toggled only by ll_bottom clicks and copied each time into iv_check's selected state,
		 * which is what the login buttons read.
		 */
		private boolean agreed;
		private boolean dismissed;

		/**
		 * Every listener from the binder calls this one method, which branches on the clicked
		 * view's id.
		 */
		@OnClick({R.id.dt, R.id.i3, R.id.qh, R.id.qa, R.id.pt, R.id.cd, R.id.hf, R.id.gw})
		public void onViewClicked(View view) {
			switch (view.getId()) {
				case R.id.dt:
                        editPhone.setText("");
					break;
				case R.id.gw:
					// dismiss() runs first, so the dismiss listener sees dismissed set and logs
					// only close; the 5 event is logged after that.
					dismiss();
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "5", "click");
                    break;
				case R.id.qh:
					AppNavigator.openUrlInH5(context, ApiUrls.TERMS_URL);
					break;
				case R.id.qa:
					AppNavigator.openUrlInH5(context, ApiUrls.PRIVACY_URL);
					break;
				case R.id.i3:
					agreed = !agreed;
					iv_check.setSelected(agreed);
					break;
				case R.id.pt:
					// A code request needs a valid number but not the agreement, unlike the two
					// login buttons.
					String phone = editPhone.getText().toString();
					if (!UrlUtils.isPhoneNumber(phone)) {
						ToastUtil.show("请输入正确的手机号");
						return;
					}
					editIdentifyCode.requestFocus();
					LoginPresenter presenter = new LoginPresenter(context, LoginDialogManager.getInstance());
					// request a login verification code for this number
					Map<String, String> params = new HashMap<>();
					params.put("mobile_num", phone);
					params.put("type", "login");
					// SmsCodeCallback handles the reply; no countdown starts in this method.
					ApiRequester.post(ApiUrls.SEND_SMS_URL, params, new LoginPresenter.SmsCodeCallback(presenter));
					btn_sure.setBackgroundResource(R.drawable.au);
					break;
				case R.id.cd:
					//判断输入是否正确
				    if (!iv_check.isSelected()) {
				        playShakeAnimation();
                        ToastUtil.show("请先同意隐私协议");
				        return;
                    }
					// The checks run in order: agreement, then phone, then code. The code is
					// checked only for emptiness, so any non-empty text, even one character,
					// reaches loginWithCode.
					String mobileNumber = editPhone.getText().toString();
					String smsCode = editIdentifyCode.getText().toString();
					if (!UrlUtils.isPhoneNumber(mobileNumber)) {
						ToastUtil.show("请输入正确的手机号");
						return;
					}
					if (TextUtils.isEmpty(smsCode)) {
						ToastUtil.show("请输入验证码");
						return;
					}
					// The 1 event is logged only after all three checks pass.
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "1", "click");
					new LoginPresenter(context, LoginDialogManager.getInstance()).loginWithCode(mobileNumber, smsCode);
					break;
				case R.id.hf:
				    if (!iv_check.isSelected()) {
                        playShakeAnimation();
                        ToastUtil.show("请先同意协议");
                        return;
                    }
					// This path needs only the agreement, not a phone number or code.
					EventTracker.logActivity("1000024", "entry", "lscompress", "", "2", "click");
					LoginDialogManager.getInstance().loginWithWeChat(context);
					break;
			}
		}

		@Override
		public void update(Observable o, Object arg) {
			// Only EventMessage type 4 is acted on; its payload is unboxed straight from Boolean,
			// so for that type it must be a non-null Boolean.
			if (arg instanceof EventMessage) {
				EventMessage message = (EventMessage) arg;
				switch (message.type) {
					case 4:{
						boolean fullScreenShowing = (Boolean) message.payload;
						// The 6 event is logged only when nothing full-screen is showing, the
						// context is alive, and the context is the top Activity; a context that is
						// not an Activity never logs it.
						if (fullScreenShowing || ClickGuard.isContextDead(context)) {
							break;
						}
						if (context instanceof Activity) {
							if (ActivityStack.isTopActivity((Activity) context)) {
								EventTracker.logActivity("1000024", "entry", "lscompress", "", "6", "click");
							}
						}
						break;
					}
				}
			}

		}

		/**
		 * Runs for 60 seconds with a tick each second and keeps a reference to the builder to
		 * reach its button; the null checks cover ticks that arrive after unbind has cleared the
		 * field.
		 */
		public static final class CodeCountDownTimer extends CountDownTimer {
			final LoginDialog.Builder builder;

			public CodeCountDownTimer(LoginDialog.Builder builder) {
				super(60000L, 1000L);
				this.builder = builder;
			}

			@Override
			public final void onFinish() {
				if (this.builder.tvGetIdentifyCode != null) {
					// Restores the button's text and enables it again so that a new code can be
					// requested.
					this.builder.tvGetIdentifyCode.setText(AppGlobals.context.getString(R.string.bt));
					this.builder.tvGetIdentifyCode.setTextColor(AppGlobals.context.getResources().getColor(R.color.ax));
					this.builder.tvGetIdentifyCode.setEnabled(true);
				}
			}

			@Override
			public final void onTick(long millisUntilFinished) {
				// Integer division floors the value: 59400 ms left gives 59, shown as 59s, and the
				// button stays disabled until onFinish.
				long seconds = millisUntilFinished / 1000;
				if (this.builder.tvGetIdentifyCode != null) {
					this.builder.tvGetIdentifyCode.setText(seconds + this.builder.secondSuffix);
					this.builder.tvGetIdentifyCode.setTextColor(AppGlobals.context.getResources().getColor(R.color.ax));
					this.builder.tvGetIdentifyCode.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Declares no methods; it only types the callback field, which Builder.dismiss() clears.
	 */
	public interface DialogCallback {
	}

}
