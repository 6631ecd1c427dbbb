/*
 * Spaces grid items by splitting the spacing across columns so that each column's total horizontal
 * offset is the same, and gives every row after the first a top gap; under any layout manager
 * other than GridLayoutManager it adds nothing.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间距装饰器
 *
 * 用于 RecyclerView + GridLayoutManager 的间距控制，
 * 为网格项添加行间距与列间距。
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    //region 字段

    /**
     * 间距大小（像素）
     */
    private final int spacing;

    //endregion 字段

    //region 方法

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    //endregion 方法

    //region 重写方法

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 仅在 GridLayoutManager 时生效
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) parent
                    .getLayoutManager();

        // 获取列数
        int spanCount = 0;
        if (layoutManager != null) {
            // spanCount is read on each call, so a change in column count takes effect on the next
            // layout.
            spanCount = layoutManager.getSpanCount();
        }

        // 计算当前项的位置和列索引
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // 除首行外添加上方间距
        if (position >= spanCount) {
            // With every item one column wide, positions below spanCount make up the first row,
            // which gets no top gap.
            outRect.top = spacing;
        }

        // 基于列位置计算左右间距
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - spacing * (column + 1) / spanCount;
    }

    //endregion 重写方法
}
