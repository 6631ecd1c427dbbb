/*
 * Abstract source of CommonNavigator's content: how many titles there are, the title view for each
 * index, and one indicator.
 */
package unnamed;

import android.content.Context;

/**
 * Supplies CommonNavigator's titles and its indicator (null for none).
 */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
