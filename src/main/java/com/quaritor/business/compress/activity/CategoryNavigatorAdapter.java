/*
 * Supplies the tab strip for the category pager: one colored title per category plus a line
 * indicator under the selected tab. Clicking a title uses the activity's static pager accessor to
 * move the pager to that title's index, so tabs and pages follow the same category order.
 */
package com.quaritor.business.compress.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;
import com.quaritor.lscompress.R;

import java.util.List;

import unnamed.AppGlobals;
import unnamed.ColorPagerTitleView;
import unnamed.DensityUtil;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LinePagerIndicator;
import unnamed.NavigatorAdapter;
import unnamed.PagerIndicator;
import unnamed.PagerTitleView;
import unnamed.UiUtils;

public final class CategoryNavigatorAdapter extends NavigatorAdapter {
    /**
     * Tab order follows this list's order, and getCount reports its size; populateCategories
     * passes the same list it gives to the pager adapter.
     */
    final List<CategoryBean> categories;
    final DownloadCategoryActivity activity;

    CategoryNavigatorAdapter(List<CategoryBean> list, DownloadCategoryActivity activity) {
        this.categories = list;
        this.activity = activity;
    }

    /**
     * Every title click lands here. If the activity has no pager the click does nothing, so a tab
     * tapped when the layout supplied no pager is ignored.
     */
    private static final void selectPage(DownloadCategoryActivity activity, int index, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ViewPager pager = DownloadCategoryActivity.getViewPager(activity);
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

    @Override
    public final PagerIndicator getIndicator(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // The line is 26dp wide and 3dp tall with a 3dp corner radius. Sizes go through the
        // app-wide context rather than the context passed in.
        indicator.setLineWidth(UiUtils.dpToPx(AppGlobals.context, 26));
        indicator.setLineHeight(DensityUtil.dpToPx(3));
        indicator.setRoundRadius(UiUtils.dpToPx(AppGlobals.context, 3));
        indicator.setColors(Integer.valueOf(AppGlobals.context.getResources().getColor(R.color.category_selected)));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setYOffset(0.0f);
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    @Override
    public final PagerTitleView getTitleView(Context context, int index) {
        Intrinsics.checkNotNullParameter(context, "context");
        ColorPagerTitleView titleView = new ColorPagerTitleView(activity);
        // Guards against an index past the end of the list. Such a title keeps no text but still
        // gets colors and a click handler.
        if (categories.size() > index) {
            titleView.setText(categories.get(index).name);
        }
        titleView.setTextSize(15.0f);
        titleView.setNormalColor(activity.getResources().getColor(R.color.category_normal));
        titleView.setSelectedColor(activity.getResources().getColor(R.color.category_selected));
        // The lambda captures this title's index, so tapping it selects the page at the same
        // position.
        titleView.setOnClickListener(view -> selectPage(activity, index, view));
        return titleView;
    }
}
