package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 选项弹窗封装
 *
 * 点击选项后回调 OnItemSelectedListener 并关闭 PopupWindow。
 */
public final class PopupMenuHelper {

    //region 字段

    /**
     * Context 引用
     */
    public Context context;

    /**
     * Popup 窗口
     */
    public PopupWindow popupWindow;

    /**
     * 选项选中回调
     */
    public OnItemSelectedListener listener;

    /**
     * 选项点击事件
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (listener != null) {
                // Every item view must be a TextView, because its text is what the listener
                // receives.
                String option = ((TextView) view).getText().toString();
                listener.onSelected(option);
            }
            // The window is dismissed even when no listener is set, so popupWindow must be
            // assigned before any click.
            popupWindow.dismiss();
        }
    };

    //endregion 字段

    //region 方法

    public PopupMenuHelper(Context context) {
        this.context = context;
    }

    //endregion 方法

    //region 内部接口

    public interface OnItemSelectedListener {
        /**
         * 选项被选中时回调
         *
         * @param selected 选中的选项文本
         */
        void onSelected(String selected);
    }

    //endregion 内部接口
}
