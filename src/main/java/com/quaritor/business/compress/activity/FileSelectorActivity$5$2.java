package com.quaritor.business.compress.activity;

/**
 * Always posted from finally, so the loading dialog closes on both success and failure.
 */
final class FileSelectorActivity$5$2 implements Runnable {

    final FileSelectorActivity$5 this$1;

    FileSelectorActivity$5$2(FileSelectorActivity$5 task) {
        this.this$1 = task;
    }

    @Override
    public final void run() {
        this.this$1.this$0.dismissLoading();
    }
}
