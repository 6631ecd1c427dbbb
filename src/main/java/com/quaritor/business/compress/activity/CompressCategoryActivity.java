/*
 * Shows six fixed file-category tabs in a ViewPager, with a tab strip above it, for picking files
 * to compress or add. The static start methods copy any earlier selections into static staging
 * maps on CategoryProvider and then launch the activity. onCreate moves those maps into this
 * activity's own CategoryProvider before it builds the pager and tabs. Page changes switch the
 * user-visible flag between the old and new fragment. The select-all label is worked out from
 * selected counts against list sizes. The activity registers with EventNotifier in onCreate and
 * unregisters in onDestroy.
 */
package com.quaritor.business.compress.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.compress.bean.CategoryBean;
import com.quaritor.common.view.magicindicator.MagicIndicator;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.BaseActivity;
import unnamed.BasePresenterFragment;
import unnamed.CategoryPagerAdapter;
import unnamed.ColorPagerTitleView;
import unnamed.CommonNavigator;
import unnamed.DensityUtil;
import unnamed.EventNotifier;
import unnamed.NavigatorAdapter;
import unnamed.PagerIndicator;
import unnamed.PagerTitleView;
import unnamed.PageFragment;
import unnamed.PermissionRequester;
import unnamed.CategoryProvider;
import unnamed.StatusBarUtils;
import unnamed.ViewPagerHelper;

public class CompressCategoryActivity extends BaseActivity implements View.OnClickListener, Observer {
   /**
    * Page index currently treated as visible. It starts from the CURRENT_INDEX extra and is
    * updated in onPageSelected, so the page being left can be found and hidden.
    */
   int currentIndex;
   /**
    * Read from the IS_ADD extra and copied into the selection state in onCreate.
    */
   public boolean addMode=false;
   /**
    * Created lazily by getSelectionState, so it is never null once read through that method.
    */
   private CategoryProvider selectionState;
   private  View bottomBar;
   private MagicIndicator indicator;
   ViewPager viewPager;
   private TextView selectAllButton;
   CategoryPagerAdapter pagerAdapter;
   private String importPath;
   private List<CategoryBean> categories;
   /**
    * A label's position in this array is its page index, for example 0 is archives and 5 is
    * downloads; updateSelectText treats pages 0, 2 and 3 differently from pages 1, 4 and 5.
    */
   private String[] categoryNames={"压缩包","图片","视频","音频","文档","下载"};

    /**
     * Used as the callback that PermissionRequester runs.
     */
    private static void launchActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Passes null maps, so the staged selections are reset to empty.
     */
    public static void start(Context context,String importPath,int currentIndex){
        startWithSelections(context,importPath, currentIndex, false, null, null);
    }
    /**
     * Each call puts fresh maps into the static fields, so a launch never inherits the selections
     * of an earlier launch; a null argument leaves the staged map empty.
     */
    public static void startWithSelections(Context context,String importPath,int currentIndex,
                                           boolean isAdd,
                                           java.util.HashMap<String, java.util.List<String>> selection,
                                           java.util.HashMap<String, Integer> counts) {
        Intent intent = new Intent(context,CompressCategoryActivity.class);
        intent.putExtra("IMPORT_PATH",importPath);
        intent.putExtra("IS_ADD", isAdd);
        intent.putExtra("CURRENT_INDEX",currentIndex);
        CategoryProvider.pendingSelection = new java.util.HashMap<>();
        if (selection != null) { CategoryProvider.pendingSelection.putAll(selection); }
        CategoryProvider.pendingCounts = new java.util.HashMap<>();
        if (counts != null) { CategoryProvider.pendingCounts.putAll(counts); }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context;
        // that path launches at once, while the Activity path launches only when the permission
        // requester calls back.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            PermissionRequester.getInstance().request((Activity) context, () -> launchActivity(context, intent));
        }
    }
    /**
     * Builds a CategoryBean for each label, gives the list to the adapter, then wires the tab
     * navigator to the pager and selects the starting page.
     */
    private void setupTabs() {
        categories=new ArrayList<>();
        for(int i=0;i<categoryNames.length;i++){
            CategoryBean categoryBean=new CategoryBean();
            categoryBean.name=categoryNames[i];
            categoryBean.index=i;
            categories.add(categoryBean);
        }
        // A limit equal to the page count keeps all six pages retained by the ViewPager instead of
        // destroying the off-screen ones.
        viewPager.setOffscreenPageLimit(categories.size());
        pagerAdapter.categories=categories;
        pagerAdapter.notifyDataSetChanged();
        List<CategoryBean> categoryList = categories;
        if (categoryList != null) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setScrollPivotX(0.5f);
            commonNavigator.setMargin(DensityUtil.dpToPx(8));
            commonNavigator.setAdapter(new NavigatorAdapter() {
                @Override
                public int getCount() {
                    return categoryList == null ? 0 : categoryList.size();
                }

                @Override
                public PagerTitleView getTitleView(Context context, final int index) {
                    ColorPagerTitleView colorPagerTitleView = new ColorPagerTitleView(context);
                    // Guards the index so a title is set only when a category exists for it.
                    if(categoryList.size()>index){
                        colorPagerTitleView.setText(""+categoryList.get(index).name);
                    }
                    colorPagerTitleView.setTextSize(16);
                    colorPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    colorPagerTitleView.setNormalColor(getResources().getColor(R.color.as));
                    colorPagerTitleView.setSelectedColor(getResources().getColor(R.color.ax));
                    colorPagerTitleView.setOnClickListener(v -> selectPage(index, v));
                    return colorPagerTitleView;
                }

                @Override
                public PagerIndicator getIndicator(Context context) {
                    // No indicator view is supplied; the tabs show selection only through title
                    // colours.
                    return null;
                }

                private void selectPage(int i, View view) {
                    viewPager.setCurrentItem(i);
                }
            });
            indicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(indicator, viewPager);
            // The old page is hidden through currentIndex before currentIndex is overwritten.
            // Example: a swipe from 0 to 2 calls setUserVisible(false) on page 0, sets
            // currentIndex to 2, then calls setUserVisible(true) on page 2.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    PageFragment lastPage=pagerAdapter.getFragment(currentIndex);
                    if(lastPage instanceof BasePresenterFragment){
                        ((BasePresenterFragment) lastPage).setUserVisible(false);
                    }
                    currentIndex=position;
                    PageFragment currentPage=pagerAdapter.getFragment(currentIndex);
                    if(currentPage instanceof BasePresenterFragment){
                        ((BasePresenterFragment) currentPage).setUserVisible(true);
                    }
                }
            });
            // The starting page is also marked visible directly, without waiting for a page-change
            // callback, for example when starting at index 0.
            viewPager.setCurrentItem(currentIndex);
            PageFragment currentFragment=pagerAdapter.getFragment(currentIndex);
            if(currentFragment instanceof BasePresenterFragment){
                ((BasePresenterFragment) currentFragment).setUserVisible(true);
            }
        }
    }
    /**
     * Swipe-back is turned off for this screen.
     */
    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * On pages 0, 2 and 3 the selected count is compared with the size of getFileList. On pages 1,
     * 4 and 5 it is compared with the size of the first category's fileBeanList. Example: on page
     * 2 with 5 files, 5 selected shows "取消" and 4 selected shows "全选". An empty list with 0
     * selected also shows "取消", and any other index shows "全选".
     */
    public final void updateSelectText() {
        boolean isSelectAll=false;

        if(viewPager.getCurrentItem()==0||viewPager.getCurrentItem()==2||viewPager.getCurrentItem()==3){
            if (viewPager!=null&&getSelectionState()!=null&&getSelectionState().getFileList(viewPager.getCurrentItem())!=null&&getSelectionState().getSelectedCount(viewPager.getCurrentItem())==getSelectionState().getFileList(viewPager.getCurrentItem()).size()){
                isSelectAll=true;
            }else{
                isSelectAll=false;
            }
        }else if(viewPager.getCurrentItem()==1||viewPager.getCurrentItem()==4||viewPager.getCurrentItem()==5){
            if (viewPager!=null&&getSelectionState()!=null&&getSelectionState().getCategoryList(viewPager.getCurrentItem())!=null){
                List<CategoryBean> categoryBeans=getSelectionState().getCategoryList(viewPager.getCurrentItem());
                // Only the first group's fileBeanList is checked, so any later groups do not
                // affect the label.
                if(categoryBeans!=null&&categoryBeans.size()>0&&categoryBeans.get(0)!=null&&categoryBeans.get(0).fileBeanList!=null&&getSelectionState().getSelectedCount(viewPager.getCurrentItem())==categoryBeans.get(0).fileBeanList.size()){
                    isSelectAll=true;
                }else{
                    isSelectAll=false;
                }
            }
        }

        selectAllButton.setText(isSelectAll ? "取消" : "全选");

    }

    public final CategoryProvider getSelectionState() {
        if (selectionState == null) {
            selectionState = new CategoryProvider();
        }
        return selectionState;
    }

    /**
     * The close view finishes the activity. The select-all view calls onFragmentHide on the
     * current page and then recomputes the label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gt:
                finish();
                break;
            case R.id.qg:
                PageFragment currentFragment=pagerAdapter.getFragment(viewPager.getCurrentItem());
                if(currentFragment instanceof BasePresenterFragment){
                    ((BasePresenterFragment) currentFragment).onFragmentHide();
                }
                updateSelectText();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        // Intent extras and the staged maps are applied to the selection state before the pager
        // and tabs are built.
        importPath=getIntent().getStringExtra("IMPORT_PATH");
        this.addMode = getIntent().getBooleanExtra("IS_ADD", false);
        getSelectionState().addMode = this.addMode;
        currentIndex=getIntent().getIntExtra("CURRENT_INDEX",0);
        try {
            // 注入待用的选中状态
            if (CategoryProvider.pendingSelection == null) CategoryProvider.pendingSelection = new java.util.HashMap<>();
            // This assigns the same static map object and does not make a copy.
            getSelectionState().savedSelection = CategoryProvider.pendingSelection;
            if (CategoryProvider.pendingCounts == null) CategoryProvider.pendingCounts = new java.util.HashMap<>();
            java.util.HashMap<String, Integer> counts = CategoryProvider.pendingCounts;
            // After the null check above, counts is never null here.
            getSelectionState().selectedCounts = counts == null ? new java.util.HashMap<>() : counts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectAllButton=findViewById(R.id.qg);
        bottomBar=findViewById(R.id.s3);
        indicator=findViewById(R.id.ik);
        viewPager=findViewById(R.id.rw);
        pagerAdapter=new CategoryPagerAdapter(getSupportFragmentManager(),viewPager,importPath);
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.gt).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        StatusBarUtils.applyTopPadding(activity,bottomBar);
        setupTabs();
        // Pairs with deleteObserver in onDestroy, so the notifier holds no reference to this
        // activity after it is destroyed.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void finish() {
        // The isFinishing guard makes sure onFragmentShow is called on the current page only once,
        // even if finish is called again.
        if(!isFinishing()){
            PageFragment page=pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (page instanceof BasePresenterFragment){
                ((BasePresenterFragment) page).onFragmentShow();
            }
        }
        super.finish();
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
