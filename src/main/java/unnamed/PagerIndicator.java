/*
 * Two calls drive an indicator: first the titles' frames after layout, then scroll positions to
 * move between those frames.
 */
package unnamed;

import java.util.List;

/**
 * The mark drawn under CommonNavigator's titles. It gets the titles' bounds after each layout and
 * follows the pager's scrolling.
 */
public interface PagerIndicator {
    void onPositionDataProvide(List<ItemFrame> titleFrames);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
