/*
 * Supplies the tab strip for the document category pager: one colored title per category and a
 * rounded underline indicator. The navigator asks getCount for the number of tabs, then
 * getTitleView for each index and getIndicator for the underline. Tapping a title reaches the
 * activity's ViewPager through DocumentCategoryActivity.getViewPager and moves it to that tab's
 * page. The category list is shared with the caller, so its size at query time decides the tab
 * count.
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
import unnamed.LinePagerIndicator;
import unnamed.NavigatorAdapter;
import unnamed.PagerIndicator;
import unnamed.PagerTitleView;
import unnamed.UiUtils;

public final class CategoryTabAdapter extends NavigatorAdapter {

    final List<CategoryBean> categories;

    final DocumentCategoryActivity activity;

    CategoryTabAdapter(List<CategoryBean> list, DocumentCategoryActivity documentCategoryActivity) {
        super();
        this.categories = list;
        this.activity = documentCategoryActivity;
    }

    /**
     * Looks up the pager at click time rather than holding it, and does nothing if the activity
     * has no pager.
     */
    private static void onTitleClicked(DocumentCategoryActivity documentCategoryActivity, int i, View view) {
        ViewPager viewPager = DocumentCategoryActivity.getViewPager(documentCategoryActivity);
        if (viewPager != null) {
            viewPager.setCurrentItem(i);
        }
    }

    @Override
    public final int getCount() {
        return this.categories.size();
    }

    @Override
    public final PagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(2);
        // The line is 26dp wide and 3dp tall with 3dp corners; its color R.color.ax matches the
        // selected title color set in getTitleView.
        linePagerIndicator.setLineWidth(UiUtils.dip2px(AppGlobals.context, 26));
        linePagerIndicator.setLineHeight(DensityUtil.dp2px(3));
        linePagerIndicator.setRoundRadius(UiUtils.dip2px(AppGlobals.context, 3));
        linePagerIndicator.setColors(AppGlobals.context.getResources().getColor(R.color.ax));
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setYOffset(0.0f);
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return linePagerIndicator;
    }

    @Override
    public final PagerTitleView getTitleView(Context context, final int i) {
        ColorPagerTitleView colorPagerTitleView = new ColorPagerTitleView(context);
        // An index past the end of the list still yields a styled, clickable title, only with no
        // text.
        if (this.categories.size() > i) {
            colorPagerTitleView.setText(this.categories.get(i).name);
        }
        colorPagerTitleView.setTextSize(15.0f);
        colorPagerTitleView.setNormalColor(this.activity.getResources().getColor(R.color.as));
        colorPagerTitleView.setSelectedColor(this.activity.getResources().getColor(R.color.ax));
        colorPagerTitleView.setOnClickListener(view -> {
            CategoryTabAdapter.onTitleClicked(this.activity, i, view);
        });
        return colorPagerTitleView;
    }
}
