/*
 * Pager adapter over a fixed list of PagerView pages. Each page's view is added to the container
 * when it is created, removed when it is destroyed, and serves as its own item key.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class PageAdapter extends BasePagerAdapter {
   public List<? extends PagerView> views;

   public PageAdapter(List<? extends PagerView> list) {
      this.views = list;
   }

   @Override
   public final Object instantiateItem(ViewGroup container, int position) {
      View v = this.views.get(position);
      container.addView(v);
      return v;
   }

   @Override
   public final void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      // Holds because instantiateItem returns the view itself as the key.
      return view == object;
   }

   @Override
   public final int getCount() {
      return this.views.size();
   }

   /**
    * Every page counts as changed when the data is refreshed.
    */
   @Override
   public final int getItemPosition() {
      return POSITION_NONE;
   }
}
