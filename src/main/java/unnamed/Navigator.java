/*
 * Declares what a tab strip must do: attach, then follow the pager's scroll offset and its
 * selected page.
 */
package unnamed;

/**
 * A tab strip shown by MagicIndicator. ViewPagerHelper forwards the pager's page events to it.
 */
public interface Navigator {
    void attach();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
