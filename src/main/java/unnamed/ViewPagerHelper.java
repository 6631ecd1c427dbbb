/*
 * Forwards a ViewPager's scroll and selection events to whatever navigator the indicator holds
 * when each event arrives. It then pushes the current page once, so the indicator is in step
 * before the first swipe.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.common.view.magicindicator.MagicIndicator;

/**
 * Makes a MagicIndicator's navigator follow a ViewPager.
 */
public final class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The navigator is looked up on every event, so one set after bind() still gets
                // later events; while it is null, events are dropped. Scroll-state changes are
                // never forwarded.
                if (indicator.getNavigator() != null) {
                    indicator.getNavigator().onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator.getNavigator() != null) {
                    indicator.getNavigator().onPageSelected(position);
                }
            }
        });
        // Without this call, an indicator bound to a pager already on item 2 would show nothing
        // selected until the user scrolls.
        if (indicator.getNavigator() != null) {
            indicator.getNavigator().onPageSelected(viewPager.getCurrentItem());
        }
    }
}
