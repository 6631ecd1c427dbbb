/*
 * Builds the full-width update dialog whose only control is an update button. create inflates the
 * layout and wires that button. setVersion and setDescription work only after create. A tap
 * forwards to the public UpdateListener and leaves dismissing to whoever handles it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.quaritor.lscompress.R;

public final class UpdateDialog extends BaseDialog {
	private Activity activity;
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		// The activity is kept only when the context is one; otherwise it stays null.
		if(context instanceof  Activity){
			this.activity = (Activity)context;
		}
	}

	public final static class Builder {
		private Context context;
		private View rootView;
		private UpdateDialog dialog;
		private TextView updateButton;
		private TextView descriptionView;
		private TextView versionView;
		public UpdateListener listener;

		public Builder(Context context) {
			this.context = context;


		}

		public UpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No close control is wired here, only the update button.
			rootView = inflater.inflate(R.layout.dialog_enforcement_update_version,null);
			updateButton = rootView.findViewById(R.id.tv_update_button);
			descriptionView = rootView.findViewById(R.id.tv_update_dsc);
			versionView = rootView.findViewById(R.id.tv_version);
			updateButton.setOnClickListener(clickListener);
			dialog = new UpdateDialog(context,R.style.WeslyDialog);
			dialog.setContentView(rootView);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams winLp = win.getAttributes();
			winLp.width = WindowManager.LayoutParams.MATCH_PARENT;
			winLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(winLp);
			return dialog;
		}

		public void setVersion(String version) {
			if(versionView != null && !TextUtils.isEmpty(version)){
				// For example "3.0" becomes "v3.0"; null or empty input keeps the layout's text.
				versionView.setText("v" + version);
			}
		}

		public void setDescription(String description) {
			if(descriptionView != null && !TextUtils.isEmpty(description)){
				descriptionView.setText(description);
			}
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here, so it stays open after onUpdate unless the
				// listener closes it.
				if (v.getId() == R.id.tv_update_button) {
					if (listener != null) {
						listener.onUpdate();
					}
				}
			}
		};

		public interface UpdateListener {
			/**
			 * 更新
			 */
			void onUpdate();
		}
	}
}
