/*
 * Supplies the pages of a ViewPager: the page count follows the categories list, and each position
 * maps to a fixed fragment type built with that position and the adapter's type string. Pages
 * created through the superclass are kept in a position map from instantiateItem until
 * destroyItem, and getFragment reads that map. The page at the pager's current item is marked
 * user-visible when it is created.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryPagerAdapter extends BaseFragmentPagerAdapter {
    public List<CategoryBean> categories;
    private ViewPager viewPager;
    private String type;
    private Map<Integer, PageFragment> fragments = new HashMap<>();

    public CategoryPagerAdapter(FragmentManager fm, ViewPager pager, String type) {
        super(fm);
        this.type = type;
        viewPager = pager;
    }

    @Override
    public final PageFragment getItem(int position) {
        // Positions 0 to 5 each pick a different fragment class; any other position falls back to
        // the same fragment as position 0.
        switch (position) {
            case 0:
                return DocumentPickFragment.newInstance(position, type);

            case 1:
                return ImageCategoryFragment.newInstance(position, type);

            case 2:
                return CompressImportFragment.Companion.newInstance(position, type);

            case 3:
                return DocumentCategoryFragment.newInstance(position, type);

            case 4:
                return FileCategoryFragment.Companion.newInstance(position, type);

            case 5:
                return CompressCategoryFragment.Companion.newInstance(position, type);

            default:
                return DocumentPickFragment.newInstance(position, type);
        }
    }

    @Override
    public final int getCount() {
        return (categories != null) ? categories.size() : 0;
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is treated as
        // gone and rebuilt rather than kept.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PageFragment fragment = (PageFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        if (fragment instanceof BasePresenterFragment) {
            // Only the page at the pager's current item gets the visible flag here.
            if (viewPager != null && viewPager.getCurrentItem() == position) {
                ((BasePresenterFragment) fragment).setUserVisible(true);
            }
        }
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);

    }

    /**
     * Returns null for a position with no live page, since destroyItem drops its entry.
     */
    public final PageFragment getFragment(int position) {
        return fragments.get(position);
    }
}
