/*
 * Sends ViewPager's per-object position query to one no-argument method, so every page object gets
 * the same answer.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose subclasses give one position answer for every page object.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    public abstract int getItemPosition();

    @Override
    public int getItemPosition(Object object) {
        return getItemPosition();
    }
}
