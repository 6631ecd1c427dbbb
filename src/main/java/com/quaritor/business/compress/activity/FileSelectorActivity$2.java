package com.quaritor.business.compress.activity;

import android.view.View;
import android.widget.TextView;

import com.quaritor.business.compress.bean.FileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Click on a path-bar segment: removes the segments after it and opens that directory.
 */
final class FileSelectorActivity$2 implements View.OnClickListener {

    final FileSelectorActivity this$0;

    final FileBean val$f;

    final TextView val$tv;

    FileSelectorActivity$2(FileSelectorActivity activity, TextView pathView, FileBean bean) {
        this.this$0 = activity;
        this.val$tv = pathView;
        this.val$f = bean;
    }

    @Override
    public final void onClick(View clicked) {
        int count = this.this$0.llPaths.getChildCount();
        int clickedIndex = -1;
        List<View> viewsToRemove = new ArrayList<>();
        // collect every path segment after the clicked one
        for (int index = 0; index < count; ++index) {
            View child = this.this$0.llPaths.getChildAt(index);
            // Views are collected only once the clicked view has been seen, arrows included. The
            // clicked label itself stays.
            if (child == this.val$tv) {
                clickedIndex = index;
            } else if (clickedIndex > 0) {
                viewsToRemove.add(child);
            }
        }

        // Views are removed after the scan so child indexes don't shift during it.
        for (View child : viewsToRemove) {
            this.this$0.llPaths.removeView(child);
        }

        this.this$0.navigateTo(this.val$f.absolutePath);
    }
}
