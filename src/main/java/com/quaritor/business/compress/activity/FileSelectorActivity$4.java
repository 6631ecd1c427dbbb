package com.quaritor.business.compress.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import unnamed.DensityUtil;
import unnamed.ClickGuard;
import unnamed.FileSelectAdapter;

/**
 * Handles checkbox changes and row taps from the file list.
 */
final class FileSelectorActivity$4 implements FileSelectAdapter.OnItemClickListener {

    final FileSelectorActivity this$0;

    FileSelectorActivity$4(FileSelectorActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onItemSelectChanged(int position) {
        // The adapter has already flipped the flag, so the count follows its new value.
        this.this$0.selectedCount += (this.this$0.adapter.getFile(position).isSelected ? 1 : -1);
        this.this$0.updateConfirmText();
    }

    @Override
    public final void onItemClick(int position) {
        // Ignores fast repeated taps so one tap can't push two segments.
        if (ClickGuard.isFastClick()) {
            return;
        }

        FileBean bean = this.this$0.adapter.getFile(position);
        // Rows of type -1 ignore taps, type 0 opens a directory, and every other type toggles
        // selection.
        if (bean.type == -1) {
            return;
        }

        if (bean.type == 0) {
            // directory: append an arrow and its name to the path bar, then open it
            ImageView arrow = new ImageView(this.this$0);
            arrow.setImageResource(R.drawable.fn);
            // -2 is wrap_content: the arrow and the label share wrap width, 25dp height and a 2dp
            // left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, DensityUtil.dpToPx(25));
            params.leftMargin = DensityUtil.dpToPx(2);
            this.this$0.llPaths.addView(arrow, params);
            TextView pathView = (TextView) View.inflate(this.this$0, R.layout.bw, null);
            pathView.setText(bean.name);
            this.this$0.llPaths.addView(pathView, params);
            pathView.setOnClickListener(new FileSelectorActivity$2(this.this$0, pathView, bean));
            this.this$0.svPaths.post(new FileSelectorActivity$3(this.this$0));
            this.this$0.navigateTo(bean.absolutePath);
        } else {
            bean.isSelected = !bean.isSelected;
            this.this$0.adapter.notifyItemChanged(position);
            this.this$0.selectedCount += (this.this$0.adapter.getFile(position).isSelected ? 1 : -1);
            this.this$0.updateConfirmText();
        }
    }
}
