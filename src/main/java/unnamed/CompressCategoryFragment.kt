/*
 * Shows a tabbed picker over downloaded files: it sorts them into six categories, lets the user
 * select files in child pages, and then either starts compression or copies the selection into an
 * import folder. State is shared through a CategoryProvider taken from the host
 * CompressCategoryActivity and keyed by currentIndex, which caches category lists and per-index
 * selection counts for the action button label. Control runs onViewCreated, then the permission
 * callback, then loadCategories, then either the cache or MediaFileHelper into categorizeFiles,
 * and ends in setupIndicator and refreshActionState. The fragment observes EventNotifier from
 * onViewCreated until onDestroy and logs show, close and click events under one of two ids chosen
 * by whether an import path was given.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaritor.business.compress.activity.CompressActivity
import com.quaritor.business.compress.activity.CompressCategoryActivity
import com.quaritor.business.compress.bean.CategoryBean
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.magicindicator.MagicIndicator
import com.quaritor.lscompress.R
import java.io.File
import java.util.Observable
import java.util.Observer

class CompressCategoryFragment : BaseFragment(), View.OnClickListener, Observer {
    
    private var rootView: View? = null
    private var tipView: TextView? = null
    private var closeView: ImageView? = null
    private var viewPager: ViewPager? = null
    private var indicator: MagicIndicator? = null
    private var actionButton: TextView? = null
    private var pagerAdapter: FileSelectorPagerAdapter? = null
    /**
     * Null or empty means compress mode; a non-empty value is the target folder for copying and
     * switches the button prefix and the logged event id.
     */
    private var importPath: String? = null
    /**
     * Set while the background copy in onClick runs, so a second tap on the action button during a
     * copy is dropped.
     */
    private var importing = false
    /**
     * Last visibility applied by setUserVisible; gates the logging in onFragmentShow, onDestroy
     * and the type 4 event.
     */
    private var visible = false
    /**
     * Key for every CategoryProvider call, so selections and caches made under different indices
     * stay apart.
     */
    private var currentIndex = 0
    /**
     * Pager page last told it is visible, so that onPageSelected can hide that page before showing
     * the new one.
     */
    private var currentPosition = 0
    /**
     * Stays null unless the host is CompressCategoryActivity; then caching, counting, markDone and
     * the action button do nothing.
     */
    private var dataManager: CategoryProvider? = null
    
    companion object {
        /**
         * Array position is the category index: categorizeFiles maps file types onto these
         * positions, and position 0, "全部", receives every sorted file.
         */
        private val categoryNames = arrayOf("全部", "压缩包", "图片", "视频", "音频", "文件")
        
        /**
         * The argument keys written here must match the ones read back in onViewCreated.
         */
        fun newInstance(index: Int, importFolderPath: String?): CompressCategoryFragment {
            val fragment = CompressCategoryFragment()
            val args = Bundle()
            args.putString("IMPORT_PATH", importFolderPath)
            args.putInt("CURRENT_INDEX", index)
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Kept in rootView because the view lookups in onViewCreated go through this field rather
        // than the view parameter.
        rootView = inflater.inflate(R.layout.bo, container, false)
        return rootView!!
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        importPath = arguments?.getString("IMPORT_PATH")
        // Falls back to 0 when no arguments were set, so a fragment built without newInstance uses
        // index 0.
        currentIndex = arguments?.getInt("CURRENT_INDEX") ?: 0
        
        val act = mActivity
        if (act is CompressCategoryActivity) {
            dataManager = act.selectionState
        }
        
        tipView = rootView?.findViewById(R.id.qo)
        closeView = rootView?.findViewById(R.id.h9)
        closeView?.setOnClickListener(this)
        actionButton = rootView?.findViewById(R.id.q5)
        actionButton?.setOnClickListener(this)
        
        // Tip and close button stay hidden once markDone was recorded for this index by the close
        // button in onClick.
        val isMarked = dataManager?.isMarkedDone(currentIndex) == true
        tipView?.visibility = if (isMarked) View.GONE else View.VISIBLE
        closeView?.visibility = if (isMarked) View.GONE else View.VISIBLE
        
        viewPager = rootView?.findViewById(R.id.rw)
        indicator = rootView?.findViewById(R.id.ik)
        
        // The adapter starts with no categories; they are assigned later by loadCategories or
        // categorizeFiles.
        pagerAdapter = FileSelectorPagerAdapter(childFragmentManager, viewPager, currentIndex)
        viewPager?.adapter = pagerAdapter
        
        // Categories are only loaded from inside this permission callback, so nothing is listed
        // before it runs.
        PermissionRequester.getInstance().requestPermission(mActivity) {
            loadCategories()
        }
        
        // Pairs with deleteObserver in onDestroy; update receives events only between the two.
        EventNotifier.getInstance().addObserver(this)
    }
    
    private fun loadCategories() {
        // A list cached in the provider for this index is reused without rescanning files; a null
        // or empty cache falls through to a fresh load.
        val cachedCategories = dataManager?.getCategoryList(currentIndex)
        if (!cachedCategories.isNullOrEmpty()) {
            pagerAdapter?.categories = cachedCategories
            setupIndicator(cachedCategories)
            refreshActionState()
        } else {
            showLoading()
            // categorizeFiles receives the loaded list and is the place that hides the loading
            // shown here.
            MediaFileHelper.loadDownloads { result -> categorizeFiles(result) }
        }
    }
    
    private fun categorizeFiles(files: List<FileBean>?) {
        // If the result arrives after destruction, it is dropped, and neither the provider nor the
        // views are touched.
        if (destroyed) return
        hideLoading()
        
        val categories = ArrayList<CategoryBean>()
        // Builds one empty bucket per name with index equal to its array position, so findCategory
        // can look buckets up by index.
        for (i in categoryNames.indices) {
            val bean = CategoryBean()
            bean.name = categoryNames[i]
            bean.index = i
            bean.fileBeanList = ArrayList()
            categories.add(bean)
        }
        
        if (files != null) {
            for (file in files) {
                // Example: a TYPE_RAR file goes to bucket 1 and to bucket 0; a TYPE_PDF file goes
                // to 5 and 0; a type not listed hits continue and appears in no bucket, not even
                // "全部".
                var targetIndex = 0
                when (file.type) {
                    FileBean.TYPE_ZIP, FileBean.TYPE_RAR, FileBean.TYPE_7Z -> targetIndex = 1 // 压缩包
                    FileBean.TYPE_IMAGE -> targetIndex = 2       // 图片
                    FileBean.TYPE_APK, FileBean.TYPE_DOC, FileBean.TYPE_XLS, FileBean.TYPE_PDF, FileBean.TYPE_PPT, FileBean.TYPE_TXT, FileBean.TYPE_HTML -> targetIndex = 5 // 文件
                    FileBean.TYPE_VIDEO -> targetIndex = 3       // 视频
                    FileBean.TYPE_AUDIO -> targetIndex = 4       // 音频
                    else -> continue
                }
                
                // Each file goes into its own category and into "全部"
                CategoryUtils.findCategory(categories, targetIndex)?.fileBeanList?.add(file)
                CategoryUtils.findCategory(categories, 0)?.fileBeanList?.add(file)
            }
        }
        
        // The list is stored in the provider before refreshActionState runs, because that method
        // reads the categories back from the provider, not from the adapter.
        dataManager?.setCategoryList(currentIndex, categories)
        pagerAdapter?.categories = categories
        setupIndicator(categories)
        refreshActionState()
    }
    
    /**
     * Builds the tab strip over the same category list the pager shows, so tab i and page i refer
     * to the same bucket.
     */
    private fun setupIndicator(categories: List<CategoryBean>?) {
        if (categories == null) return
        
        val fragment = this
        val navigator = CommonNavigator(mActivity)
        navigator.setScrollPivotX(0.5f)
        navigator.setLeftMargin(DensityUtil.dpToPx(16))
        navigator.setRightMargin(DensityUtil.dpToPx(16))
        navigator.setMargin(DensityUtil.dpToPx(8))
        
        navigator.adapter = object : NavigatorAdapter() {
            override fun getCount(): Int = categories.size
            
            override fun getIndicator(context: Context): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineWidth = UiUtils.dp(AppGlobals.context, 26).toFloat()
                indicator.lineHeight = DensityUtil.dpToPx(3).toFloat()
                indicator.roundRadius = UiUtils.dp(AppGlobals.context, 3).toFloat()
                indicator.setColors(AppGlobals.context.resources.getColor(R.color.ax))
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.yOffset = 0f
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                return indicator
            }
            
            override fun getTitleView(context: android.content.Context, index: Int): PagerTitleView {
                val titleView = ColorPagerTitleView(fragment.mActivity)
                // An index beyond the list leaves the title blank instead of throwing.
                if (categories.size > index) {
                    titleView.setText(categories[index].name)
                }
                titleView.textSize = 15f
                titleView.setNormalColor(context.resources.getColor(R.color.`as`))
                titleView.setSelectedColor(context.resources.getColor(R.color.ax))
                // Tapping a title only moves the pager; the page change listener below then
                // handles child visibility.
                titleView.setOnClickListener { v -> fragment.selectPage(index, v) }
                return titleView
            }
        }
        
        indicator?.navigator = navigator
        // Couples the indicator to the pager so tab highlight follows page scrolling.
        ViewPagerHelper.bind(indicator, viewPager)
        
        val fm = fragment
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only CategoryDocumentFragment children get visibility calls; a page whose
                // fragment is not cached yet is skipped.
                if (position != fm.currentPosition) {
                    var oldFragment: Fragment? = fragment.pagerAdapter?.getCachedFragment(fm.currentPosition)
                    if (oldFragment is CategoryDocumentFragment) {
                        oldFragment.setUserVisible(false)
                    }
                    val newFragment = fragment.pagerAdapter?.getCachedFragment(position)
                    if (newFragment is CategoryDocumentFragment) {
                        newFragment.setUserVisible(true)
                    }
                    fm.currentPosition = position
                }
            }
        })
        
        // The initial page never triggers onPageSelected, so it is marked visible here explicitly.
        currentPosition = viewPager?.currentItem ?: 0
        val currentFragment = fragment.pagerAdapter?.getCachedFragment(currentPosition)
        if (currentFragment is CategoryDocumentFragment) {
            currentFragment.setUserVisible(true)
        }
    }
    
    private fun selectPage(index: Int, v: View) {
        viewPager?.currentItem = index
    }
    
    /**
     * Counts selected files in this index's "全部" bucket, stores that count in the provider, then
     * labels the button with the provider's totalSelected rather than this index's own count.
     */
    private fun refreshActionState() {
        val mgr = dataManager ?: return
        val categories = mgr.getCategoryList(currentIndex) ?: return
        val allCategory = CategoryUtils.findCategory(categories, 0)
        
        var selectedCount = 0
        if (allCategory != null && allCategory.fileBeanList != null) {
            for (f in allCategory.fileBeanList) {
                if (f.isSelected) selectedCount++
            }
        }
        
        mgr.setSelectedCount(currentIndex, selectedCount)
        val totalSelected = mgr.totalSelected
        Log.d("aaa", "aaa number=" + totalSelected + " selectedCount=" + selectedCount)
        
        // addMode takes priority over the import path, so with addMode off and an import folder
        // set, the label reads "导入(n)".
        val prefix = if (mgr.addMode) "添加" else if (importPath.isNullOrEmpty()) "压缩" else "导入"
        actionButton?.text = "$prefix($totalSelected)"
        
        (mActivity as? CompressCategoryActivity)?.updateSelectText()
    }

    /**
     * Logs only while visible and while the activity is not finishing; the base handling runs
     * either way.
     */
    override fun onFragmentShow() {
        if (visible && !mActivity!!.isFinishing) {
            if (importPath.isNullOrEmpty()) {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "3", "click")
            } else {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "3", "click")
            }
        }
        super.onFragmentShow()
    }
    
    /**
     * Logs the hide, then toggles selection on the bucket whose index equals the current page,
     * whatever its name says: if every file is selected, all are cleared; otherwise all are
     * selected.
     */
    override fun onFragmentHide() {
        if (importPath.isNullOrEmpty()) {
            EventTracker.logActivity("1000009", "entry", "lscompress", "", "1", "click")
        } else {
            EventTracker.logActivity("1000016", "entry", "lscompress", "", "1", "click")
        }
        
        val mgr = dataManager
        if (mgr != null && !mgr.getCategoryList(currentIndex).isNullOrEmpty()) {
            var allCategory: CategoryBean? = null
            val pageCategories = pagerAdapter?.categories
            if (pageCategories != null) {
                allCategory = CategoryUtils.findCategory(pageCategories, viewPager?.currentItem ?: 0)
            }
            
            var allSelected = false
            if (allCategory != null && allCategory.fileBeanList != null) {
                // all returns true on an empty list, so an empty bucket counts as fully selected
                // and the loop below changes nothing.
                allSelected = allCategory.fileBeanList.all { it.isSelected }
            }
            
            if (allCategory?.fileBeanList != null) {
                for (file in allCategory.fileBeanList) {
                    file.isSelected = !allSelected
                }
            }
            
            // Recounts and then broadcasts event 27 so other observers can pick up the changed
            // selection.
            refreshActionState()
            EventNotifier.getInstance().notifyType(27)
        }
    }
    
    override fun setUserVisible(isVisible: Boolean) {
        super.setUserVisible(isVisible)
        // Returns early when the state is unchanged, so each show or close is logged once per
        // transition.
        if (visible == isVisible) return
        
        if (isVisible) {
            refreshActionState()
            if (!importPath.isNullOrEmpty()) {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "", "show")
            } else {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "", "show")
            }
        } else {
            if (!importPath.isNullOrEmpty()) {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "", "close")
            }
        }
        
        visible = isVisible
        // Forwards the new state to the current child page so it matches this fragment.
        val currentFragment = pagerAdapter?.getCachedFragment(currentPosition)
        if (currentFragment is CategoryDocumentFragment) {
            currentFragment.setUserVisible(visible)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Logs a close when the fragment is destroyed while still visible, so a destroy without a
        // hide still records one.
        EventNotifier.getInstance().deleteObserver(this)
        
        if (visible) {
            if (importPath.isNullOrEmpty()) {
                EventTracker.logActivity("1000009", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000016", "entry", "lscompress", "", "", "close")
            }
        }
    }
    
    override fun onClick(v: View) {
        if (v.id == R.id.h9) {
            // Recording done for this index keeps the tip hidden the next time onViewCreated runs.
            dataManager?.markDone(currentIndex)
            tipView?.visibility = View.GONE
            closeView?.visibility = View.GONE
        } else if (v.id == R.id.q5) {
            val mgr = dataManager ?: return
            // The callback receives the selected paths and a selection state; an empty selection
            // stops with a toast.
            mgr.collectSelectedAsync { paths, selectionState ->
                if (paths.isNullOrEmpty()) {
                    ToastUtil.show("请先选择文件")
                    return@collectSelectedAsync
                }
                
                if (importPath.isNullOrEmpty()) {
                    EventTracker.logActivity("1000009", "entry", "lscompress", "", "2", "click")
                    // Compress mode: the static pending fields are filled on a background thread
                    // before the start is posted to the main thread, so they are already set when
                    // startFromCache runs.
                    ExecutorHolder.execute {
                        CategoryProvider.pendingPaths = ArrayList(paths)
                        CategoryProvider.pendingSelection = selectionState
                        
                        val countsMap = HashMap<String, Int>()
                        // countsMap is published before it is filled, but it is the same map
                        // object, so the counts copied below appear in it.
                        CategoryProvider.pendingCounts = countsMap
                        val provider = dataManager
                        if (provider != null) {
                            val counts = provider.selectedCounts
                            if (counts != null) {
                                countsMap.putAll(counts)
                            }
                        }
                        
                        MainHandler.getInstance().post {
                            CompressActivity.startFromCache(mActivity, "1", currentIndex)
                        }
                    }
                } else {
                    EventTracker.logActivity("1000016", "entry", "lscompress", "", "2", "click")
                    PermissionRequester.getInstance().requestPermission(mActivity) {
                        showLoading()
                        // Loading is shown first; a tap during a running copy returns here and
                        // leaves the loading from the first run in place.
                        if (importing) return@requestPermission
                        importing = true
                        
                        ExecutorHolder.execute {
                            try {
                                for (path in paths) {
                                    val srcFile = File(path)
                                    // Each target path is built from importPath and the source
                                    // file name by uniqueFilePath; event 28 fires after each
                                    // copied file.
                                    val uniquePath = FileManager.uniqueFilePath(importPath, srcFile.name)
                                    FileUtil.copyFile(srcFile, File(uniquePath), false)
                                    EventNotifier.getInstance().notifyType(28)
                                }
                                // Success toast and finishing the activity are posted only after
                                // every file is copied; an exception stops the loop at that file
                                // and keeps the earlier copies.
                                MainHandler.getInstance().post {
                                    ToastUtil.show("导入完成")
                                    mActivity?.finish()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtil.show("导入失败")
                            } finally {
                                // Runs on success and failure alike: clears the flag, then hides
                                // loading on the main thread unless the fragment was destroyed.
                                importing = false
                                MainHandler.getInstance().post {
                                    if (destroyed) return@post
                                    hideLoading()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    override fun update(o: Observable, arg: Any) {
        // Arguments that are not EventMessage are ignored.
        if (arg !is EventMessage) return
        
        when (arg.type) {
            33 -> refreshActionState()
            4 -> {
                // Type 4 is logged only while visible, with a Boolean payload that is false, and
                // only when this activity is on top.
                if (!visible || arg.payload !is Boolean || arg.payload == true) return
                if (!ActivityStack.isTopActivity(mActivity)) return
                
                if (importPath.isNullOrEmpty()) {
                    EventTracker.logActivity("1000009", "entry", "lscompress", "", "4", "click")
                } else {
                    EventTracker.logActivity("1000016", "entry", "lscompress", "", "4", "click")
                }
            }
        }
    }
}
