/*
 * Builds the tab strip's titles and underline for the image categories. CommonNavigator asks for
 * getCount, then one title view per index, then the indicator. Each title shows its category's
 * name in the normal or selected colour, and a tap moves the owner's pager to that title's own
 * index.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.quaritor.business.compress.bean.CategoryBean
import com.quaritor.lscompress.R

/**
 * Supplies indicator titles. It must get the same list as the pager adapter, because a title click
 * moves the pager to the same index.
 */
class CategoryTitleAdapter(private val categories: List<CategoryBean>, private val owner: ImageCategoryFragment) :
    NavigatorAdapter() {


    override fun getCount(): Int = categories.size

    /**
     * Called once per index every time the navigator rebuilds, so each rebuild makes fresh views
     * and fresh click listeners.
     */
    override fun getTitleView(context: Context, index: Int): PagerTitleView? {
        val titleView = ColorPagerTitleView(context)
        // An index past the list leaves the title empty instead of throwing.
        if (categories.size > index) {
            titleView.setText(categories[index].name)
        }
        titleView.setTextSize(15f)
        // Both colours are resolved here, once per title; ColorPagerTitleView only switches
        // between them on selection.
        titleView.setNormalColor(context.resources.getColor(R.color.`as`))
        titleView.setSelectedColor(context.resources.getColor(R.color.ax))
        // Reads owner.viewPager at click time, so the pager current then is used.
        titleView.setOnClickListener(View.OnClickListener { v: View? ->
            val pager = owner.viewPager
            pager?.setCurrentItem(index)
        })
        return titleView
    }

    override fun getIndicator(context: Context): PagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.setMode(2)
        // Width and corner radius are converted with AppGlobals.context rather than the context
        // passed in; the height is converted with DensityUtil.
        indicator.setLineWidth(UiUtils.dpToPx(AppGlobals.context, 26).toFloat())
        indicator.setLineHeight(DensityUtil.dpToPx(3).toFloat())
        indicator.setRoundRadius(UiUtils.dpToPx(AppGlobals.context, 3).toFloat())
        indicator.setColors(AppGlobals.context.resources.getColor(R.color.ax))
        indicator.setStartInterpolator(AccelerateInterpolator())
        indicator.setYOffset(0f)
        indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
        return indicator
    }
}
