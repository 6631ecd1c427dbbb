/*
 * Lets the user pick images for one category index and then compress, add or import them. Inside
 * the permission request's callback, onViewCreated fills the pager either from the list cached in
 * the host's CategoryProvider or from a fresh scan grouped into an all-images tab plus one tab per
 * folder. It then wires the title indicator. Selections live on shared FileBean objects, and
 * updateActionButton counts them into the provider and relabels the button. The action button
 * either parks the selection in CategoryProvider's static pending fields for CompressActivity or
 * copies the files into importPath on a worker thread.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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

/**
 * Shows one category index's images grouped by folder in a pager. Selection state is shared with
 * the host CompressCategoryActivity through its CategoryProvider. It listens to EventNotifier from
 * onViewCreated until onDestroyView.
 */
class ImageCategoryFragment : BasePresenterFragment(), View.OnClickListener, Observer {
    /**
     * Set in onCreateView. Every findViewById in onViewCreated goes through it.
     */
    private var rootView: View? = null
    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null
    internal var viewPager: ViewPager? = null
    private var indicator: MagicIndicator? = null
    private var btnAction: TextView? = null
    private var pagerAdapter: RecentPagerAdapter? = null
    /**
     * Null or empty selects the compress flow. Otherwise the button label reads as import, events
     * use the 1000012 id, and the action button copies files into this folder.
     */
    private var importPath: String? = null
    /**
     * Holds the last value passed to setUserVisible. Show and close events are logged only when it
     * changes, and onDestroyView logs a close only while it is still true.
     */
    private var visible = false
    /**
     * Key for all per-index state in the provider: the cached list, the done mark and the selected
     * count. It comes from the CURRENT_INDEX argument and is 0 when there are no arguments.
     */
    private var categoryIndex = 0
    /**
     * Pager page whose child was last told it is visible. Unlike categoryIndex, which keys the
     * shared provider state, this is a position inside this fragment's pager.
     */
    private var currentIndex = 0
    /**
     * Null when the host is not a CompressCategoryActivity. Then nothing is cached,
     * updateActionButton and onFragmentHide return early, and action-button taps do nothing.
     */
    private var manager: CategoryProvider? = null
    /**
     * Set while the copy loop runs and cleared in its finally block, so a repeated tap cannot
     * start a second copy.
     */
    private var importing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.bq, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, importPath is null and the index below falls back to 0.
        importPath = arguments?.getString("IMPORT_PATH")
        categoryIndex = arguments?.getInt("CURRENT_INDEX") ?: 0
        if (activity is CompressCategoryActivity) {
            manager = (activity as CompressCategoryActivity).selectionState
        }
        tvTitle = rootView?.findViewById(R.id.qo)
        ivClose = rootView?.findViewById(R.id.h9)
        ivClose?.setOnClickListener(this)
        btnAction = rootView?.findViewById(R.id.q5)
        btnAction?.setOnClickListener(this)
        // The done mark lives in the shared manager, so a new fragment for the same index starts
        // with the title and close icon hidden.
        val marked = manager?.isMarkedDone(categoryIndex) ?: false
        tvTitle?.visibility = if (marked) View.GONE else View.VISIBLE
        ivClose?.visibility = if (marked) View.GONE else View.VISIBLE
        viewPager = rootView?.findViewById(R.id.rw)
        indicator = rootView?.findViewById(R.id.ik)
        pagerAdapter = RecentPagerAdapter(childFragmentManager, viewPager, categoryIndex)
        viewPager?.adapter = pagerAdapter
        val owner = this
        // A list cached in the manager is reused. Its FileBean objects keep their isSelected
        // flags, so earlier selections survive without a rescan.
        PermissionRequester.getInstance().request(activity) {
            val provider = owner.manager
            val cached = provider?.getCategoryList(owner.categoryIndex)
            // A null or empty cache falls through to the scan. A stored scan result is never
            // empty, since it always holds the all-images entry even when no images were found, so
            // later fragments for this index reuse it.
            if (cached != null && cached.isNotEmpty()) {
                owner.pagerAdapter?.setCategories(cached)
                owner.setupIndicator(cached)
                owner.updateActionButton()
            } else {
                owner.showLoading()
                MediaFileHelper.loadImages { loaded: List<FileBean> ->
                    if (owner.isDetached) return@loadImages
                    owner.hideLoading()
                    // Group the images by their parent folder, keeping first-seen order
                    val groups = LinkedHashMap<String, MutableList<FileBean>>()
                    for (fb in loaded) {
                        // For "/sdcard/DCIM/a.jpg" the key is "/sdcard/DCIM". A path with no slash
                        // becomes its own key, because substringBeforeLast then returns the whole
                        // string.
                        val folder = fb.absolutePath.substringBeforeLast("/")
                        groups.getOrPut(folder) { mutableListOf() }.add(fb)
                    }
                    val result = mutableListOf<CategoryBean>()
                    // "All images" is always index 0. Folder lists hold the same FileBean objects
                    // as this list, so selecting in a folder tab also changes what
                    // updateActionButton counts.
                    val all = CategoryBean()
                    all.name = "全部图片"
                    all.fileBeanList = loaded
                    result.add(all)
                    for ((folder2, beans) in groups) {
                        val folderCategory = CategoryBean()
                        // "/a/b" becomes "b". Folders with the same last segment under different
                        // parents get the same title.
                        folderCategory.name = folder2.substringAfterLast("/")
                        folderCategory.fileBeanList = beans
                        result.add(folderCategory)
                    }
                    // Cached before the adapter is filled, so a later fragment for this index
                    // reuses these same FileBean objects together with their selections.
                    owner.manager?.setCategoryList(owner.categoryIndex, result)
                    owner.pagerAdapter?.setCategories(result)
                    owner.setupIndicator(result)
                    owner.updateActionButton()
                }
            }
        }
        EventNotifier.getInstance().addObserver(this)
    }

    /**
     * A null list leaves the indicator without a navigator.
     */
    private fun setupIndicator(cats: List<CategoryBean>?) {
        if (cats == null) return
        val nav = CommonNavigator(activity)
        nav.setScrollPivotX(0.5f)
        nav.setLeftMargin(DensityUtil.dpToPx(16))
        nav.setRightMargin(DensityUtil.dpToPx(16))
        nav.setMargin(DensityUtil.dpToPx(8))
        // Titles come from the same list the pager shows, so title i and page i match.
        nav.setAdapter(CategoryTitleAdapter(cats, this))
        indicator?.setNavigator(nav)
        ViewPagerHelper.bind(indicator, viewPager)
        // Exactly one child page is told it is visible. Pages not created yet come back from
        // getCachedFragment as non-CategoryGridFragment, and the check skips them.
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position != currentIndex) {
                    val prev = pagerAdapter?.getCachedFragment(currentIndex)
                    if (prev is CategoryGridFragment) prev.setUserVisible(false)
                    val next = pagerAdapter?.getCachedFragment(position)
                    if (next is CategoryGridFragment) next.setUserVisible(true)
                    currentIndex = position
                }
            }
        })
        // onPageSelected does not fire for the page already showing, so the first visible child is
        // set here by hand.
        currentIndex = viewPager?.currentItem ?: 0
        val first = pagerAdapter?.getCachedFragment(currentIndex)
        if (first is CategoryGridFragment) first.setUserVisible(true)
    }

    private fun updateActionButton() {
        val provider = manager ?: return
        // Does nothing until this index's categories are loaded.
        if (provider.getCategoryList(categoryIndex) == null) return
        // The first category holds all images, so its selection is the page's selection
        var selectedCount = 0
        // With getOrNull, an empty category list gives a count of 0 instead of throwing.
        val files = provider.getCategoryList(categoryIndex)?.getOrNull(0)?.fileBeanList
        if (files != null) {
            for (f in files) {
                if (f.isSelected) selectedCount++
            }
        }
        provider.setSelectedCount(categoryIndex, selectedCount)
        // The label shows the provider's totalSelected, not selectedCount. With importPath set,
        // addMode off and a total of 3, it reads "导入(3)".
        val total = provider.totalSelected
        btnAction?.let { tv ->
            var prefix = "压缩"
            // Add mode wins over import, and import wins over the default label.
            if (provider.addMode) {
                prefix = "添加"
            } else {
                if (!TextUtils.isEmpty(importPath)) prefix = "导入"
            }
            tv.text = "$prefix($total)"
        }
        (activity as? CompressCategoryActivity)?.updateSelectText()
    }

    override fun onFragmentShow() {
        // The "3" click is logged only while visible and while the activity is not finishing.
        // super runs every time.
        if (visible && !activity.isFinishing) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "3", "click")
            } else {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "3", "click")
            }
        }
        super.onFragmentShow()
    }

    /**
     * Besides logging, this toggles select-all on the current pager page, then refreshes the label
     * and broadcasts type 25.
     */
    override fun onFragmentHide() {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000006", "entry", "lscompress", "", "1", "click")
        } else {
            EventTracker.logActivity("1000012", "entry", "lscompress", "", "1", "click")
        }
        // The logging above happens even when the early returns below skip the toggle.
        val provider = manager ?: return
        if (provider.getCategoryList(categoryIndex) == null || provider.getCategoryList(categoryIndex)!!.isEmpty()) return
        var files: List<FileBean>? = null
        // The current page may be a folder tab. Its FileBeans are shared with index 0, so the
        // count still follows.
        if (pagerAdapter != null && pagerAdapter!!.getCategories() != null) {
            // Reads the pager's current item directly. An out-of-range page gives null through
            // getOrNull, and the toggle then changes nothing.
            val page = viewPager?.currentItem ?: 0
            files = pagerAdapter!!.getCategories()?.getOrNull(page)?.fileBeanList
        }
        // Toggle: deselect all if every file of the current page is selected, else select all
        var allSelected = false
        // An empty page counts as all selected, and the loop below then changes nothing.
        if (files != null) {
            allSelected = true
            for (f in files) {
                if (!f.isSelected) {
                    allSelected = false
                    break
                }
            }
        }
        // With three files of which two are selected, allSelected is false and all three become
        // selected. A second call then clears all three.
        if (files != null) {
            for (f in files) f.isSelected = !allSelected
        }
        updateActionButton()
        // Sent after the label refresh, whether or not any flag changed.
        EventNotifier.getInstance().notifyType(25)
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        // super runs on every call, but logging and forwarding to the child happen only on a real
        // change.
        if (visible == isVisibleToUser) return
        if (isVisibleToUser) {
            // Refreshed on show, so the label reflects the provider's counts as they are now.
            updateActionButton()
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "", "show")
            } else {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "", "show")
            }
        } else {
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "", "close")
            }
        }
        visible = isVisibleToUser
        // The child gets the new state only after visible is updated. A page not created yet fails
        // the type check and is skipped.
        val cur = pagerAdapter?.getCachedFragment(currentIndex)
        if (cur is CategoryGridFragment) cur.setUserVisible(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addObserver in onViewCreated, so events stop reaching a fragment without a
        // view.
        EventNotifier.getInstance().deleteObserver(this)
        // Only a fragment that is still visible logs a close here, so a hide followed by destroy
        // logs the close once.
        if (visible) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000006", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000012", "entry", "lscompress", "", "", "close")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.h9 -> {
                // The done mark is stored in the provider, so it outlives this fragment;
                // onViewCreated reads it back.
                manager?.markDone(categoryIndex)
                tvTitle?.visibility = View.GONE
                ivClose?.visibility = View.GONE
            }

            R.id.q5 -> {
                val owner = this
                // There are three outcomes: nothing selected shows a toast, no importPath hands
                // the selection to CompressActivity, and otherwise the files are copied into
                // importPath.
                manager?.collectSelectedAsync { files: ArrayList<String>?, selectMap: HashMap<String, List<String>>? ->
                    if (files == null || files.isEmpty()) {
                        ToastUtil.show("请先选择文件")
                    } else if (TextUtils.isEmpty(owner.importPath)) {
                        EventTracker.logActivity("1000006", "entry", "lscompress", "", "2", "click")
                        ExecutorHolder.execute {
                            // The static pending fields are filled on the worker thread. The
                            // activity is started only from the post made after they are set.
                            CategoryProvider.pendingPaths = ArrayList()
                            // The callback's paths are copied into a new list, so pendingPaths
                            // does not share that list.
                            CategoryProvider.pendingPaths.addAll(files)
                            CategoryProvider.pendingSelection = selectMap
                            CategoryProvider.pendingCounts = HashMap()
                            val provider = owner.manager
                            // When the provider has no counts, pendingCounts stays an empty map.
                            val selectedCounts = provider?.selectedCounts
                            if (selectedCounts != null) {
                                // putAll copies the entries into the fresh map.
                                CategoryProvider.pendingCounts.putAll(selectedCounts)
                            }
                            MainHandler.getInstance().post {
                                CompressActivity.startFromCache(owner.activity, "1", owner.categoryIndex)
                            }
                        }
                    } else {
                        EventTracker.logActivity("1000012", "entry", "lscompress", "", "2", "click")
                        PermissionRequester.getInstance().request(owner.activity) {
                            owner.showLoading()
                            // Loading is shown before this check, and the finally block of the run
                            // in progress hides it.
                            if (owner.importing) return@request
                            owner.importing = true
                            ExecutorHolder.execute {
                                try {
                                    for (path in files) {
                                        val from = File(path)
                                        val targetPath = FileManager.uniqueFilePath(owner.importPath, from.name)
                                        val to = File(targetPath)
                                        FileUtil.copyFile(from, to, false)
                                        // Notified once per copied file. An exception stops the
                                        // loop, so files already copied stay and the activity is
                                        // not finished.
                                        EventNotifier.getInstance().notifyType(28)
                                    }
                                    // Posted only after every file was copied. The toast and
                                    // finish run on the main thread.
                                    MainHandler.getInstance().post {
                                        ToastUtil.show("导入完成")
                                        owner.activity.finish()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ToastUtil.show("导入失败")
                                } finally {
                                    // Cleared on success and on failure so a later tap can retry.
                                    owner.importing = false
                                    MainHandler.getInstance().post {
                                        // If the fragment was detached during the copy, the
                                        // loading view is left alone.
                                        if (owner.isDetached) return@post
                                        owner.hideLoading()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun update(o: Observable, arg: Any) {
        // Arguments that are not an EventMessage are ignored.
        if (arg !is EventMessage) return
        // Only types 31 and 4 act here. Types 25 and 28, which this fragment sends itself, fall to
        // the else branch.
        when (arg.type) {
            31 -> updateActionButton()
            4 -> {
                // Requires a Boolean payload equal to false, the fragment visible, and its
                // activity on top of the stack.
                if (visible && arg.payload is Boolean && arg.payload != true && ActivityStack.isTopActivity(activity)) {
                    if (TextUtils.isEmpty(importPath)) {
                        EventTracker.logActivity("1000006", "entry", "lscompress", "", "4", "click")
                    } else {
                        EventTracker.logActivity("1000012", "entry", "lscompress", "", "4", "click")
                    }
                }
            }

            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(currentIndex: Int, importPath: String?): ImageCategoryFragment {
            val f = ImageCategoryFragment()
            val bundle = Bundle()
            bundle.putString("IMPORT_PATH", importPath)
            bundle.putInt("CURRENT_INDEX", currentIndex)
            f.arguments = bundle
            return f
        }
    }
}
