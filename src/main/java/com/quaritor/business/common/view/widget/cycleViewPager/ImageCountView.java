package com.quaritor.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaritor.lscompress.R;

/**
 * 图片轮播指示View
 * 
 */

public class ImageCountView extends LinearLayout {


    private ImageView[] countViews;

    private int selectedImageRes;

    private int unselectedImageRes;

    public ImageCountView(Context context) {
        this(context, null);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        unselectedImageRes =  R.drawable.unselect_trans_30;
        selectedImageRes =  R.drawable.select_trans_30;
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }


    /**
     * Removes only the indicators this view created earlier, then builds num new ones, all
     * unselected. A num of 0 leaves the row empty.
     */
    public void setCountNum(int num) {

        if (countViews != null) {
            for (int i = 0, j = countViews.length; i < j; i++) {
                this.removeView(countViews[i]);
            }
        }

        countViews = new ImageView[num];

        for (int i = 0; i < num; i++) {
            countViews[i] = new ImageView(getContext());
            countViews[i].setImageResource(unselectedImageRes);
            countViews[i].setPadding(5, 0, 5, 0);

            addView(countViews[i]);
        }
    }

    /**
     * 
     * 设置当前滑动的位置
     * 
     * @param order
     */
    public void setSelectOrder(int order) {
        // Requires setCountNum to have run first. Orders at or past the count are ignored, and a
        // negative order leaves every indicator unselected.
        if (order >= countViews.length)
            return;
        int i = 0;
        for (ImageView countView : countViews) {
            countView.setImageResource(i == order ? selectedImageRes : unselectedImageRes);
            i++;
        }
    }

}
