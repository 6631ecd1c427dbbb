package com.quaritor.business.compress.activity;

import android.view.View;

/**
 * Posted after a segment is added so the bar scrolls to its new right end once laid out.
 */
final class FileSelectorActivity$3 implements Runnable {

    final FileSelectorActivity this$0;

    FileSelectorActivity$3(FileSelectorActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        this.this$0.svPaths.fullScroll(View.FOCUS_RIGHT);
    }
}
