/*
 * Gives a ViewPager one CategoryFileFragment page per category and keeps a map from position to
 * live page, which callers reach through getCachedFragment. setCategories swaps the list and asks
 * for a refresh. Because getItemPosition reports every page as gone, the pager then rebuilds its
 * pages, and instantiateItem and destroyItem keep the map in step with what is attached.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryFilePagerAdapter extends BaseFragmentPagerAdapter {
    private List<CategoryBean> categories;
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only positions whose page
     * the pager has attached right now.
     */
    private Map<Integer, PageFragment> fragmentCache = new HashMap<>();
    private int mode;
    private ViewPager viewPager;

    public CategoryFilePagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, int mode) {
        super(fragmentManager);
        this.viewPager = viewPager;
        this.mode = mode;
    }

    @Override
    public final PageFragment getItem(int i) {
        // mode goes unchanged to every page; only the index and its category differ between pages.
        return CategoryFileFragment.newInstance(i, this.mode, this.categories.get(i));
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        PageFragment pageFragment = (PageFragment) super.instantiateItem(viewGroup, i);
        this.fragmentCache.put(i, pageFragment);
        // Tell the page that is already current that it is visible
        if ((pageFragment instanceof BasePresenterFragment) && this.viewPager != null && this.viewPager.getCurrentItem() == i) {
            ((BasePresenterFragment) pageFragment).setUserVisible(true);
        }
        return pageFragment;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        this.fragmentCache.remove(Integer.valueOf(i));
        super.destroyItem(viewGroup, i, obj);
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. Every existing page counts as removed on
        // notifyDataSetChanged, so a new category list rebuilds all pages instead of keeping
        // fragments tied to the old positions.
        return -2;
    }

    @Override
    public final int getCount() {
        List<CategoryBean> list = this.categories;
        if (list != null) {
            return list.size();
        }
        // With no list set the pager sees zero pages, so getItem is not asked for an index into a
        // null list.
        return 0;
    }

    public final void setCategories(List<CategoryBean> list) {
        this.categories = list;
        notifyDataSetChanged();
    }

    public final PageFragment getCachedFragment(int i) {
        return this.fragmentCache.get(i);
    }

    public final List<CategoryBean> getCategories() {
        List<CategoryBean> list = this.categories;
        // With no list set this returns a fresh empty list, so adding to it does not change the
        // adapter.
        return list == null ? new ArrayList<>() : list;
    }
}
