/*
 * Shows a tabbed picker of document files for one category slot and lets the user select files,
 * then either hands the selection on to compression or copies it into an import folder.
 * onViewCreated reads the slot index and import path from the arguments, takes the shared
 * CategoryProvider from the host activity, and fills the pager from that provider's cached list or
 * by loading documents and grouping them by type. Selection lives on the FileBean objects
 * themselves; refreshActionText recounts it, stores the count in the provider and relabels the
 * action button. The fragment observes EventNotifier from onViewCreated until onDestroy and passes
 * visibility changes on to the current child page.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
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
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable
import java.util.Observer

class FileCategoryFragment : BasePresenterFragment(), View.OnClickListener, Observer {
    /**
     * Set only when the host is a CompressCategoryActivity. While it is null, the cached-list
     * check, the done flag, the stored counts and refreshActionText all do nothing.
     */
    private var model: CategoryProvider? = null
    private var closeView: ImageView? = null
    private var actionView: TextView? = null
    private var indicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null
    private var tipView: TextView? = null
    private var rootView: View? = null
    /**
     * Key of this fragment's slot in the provider, from the CURRENT_INDEX argument. It is separate
     * from currentIndex, which is the pager page.
     */
    private var categoryIndex = 0
    /**
     * An empty or null value selects the compress flow in onClick; any other value is the folder
     * that the import flow copies into.
     */
    private var importPath: String? = null
    /**
     * Set while an import copy runs, so a second tap on the action button does not start another
     * copy.
     */
    private var importing = false
    /**
     * Last value given to setUserVisible. onFragmentShow, onDestroy and update use it to decide
     * whether to log.
     */
    private var visible = false
    private var adapter: CategoryFilePagerAdapter? = null
    /**
     * Pager position whose child fragment was last told it is visible.
     */
    private var currentIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        rootView = inflater.inflate(R.layout.bl, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        importPath = arguments?.getString("IMPORT_PATH")
        // With no arguments this falls back to slot 0, which is also what getInt returns for a
        // missing key.
        categoryIndex = arguments?.getInt("CURRENT_INDEX") ?: 0
        val activity = requireActivity()
        if (activity is CompressCategoryActivity) {
            model = activity.selectionState
        }
        tipView = rootView?.findViewById(R.id.qo)
        closeView = rootView?.findViewById(R.id.h9)
        closeView?.setOnClickListener(this)
        actionView = rootView?.findViewById(R.id.q5)
        actionView?.setOnClickListener(this)
        // A slot marked done by the close button keeps the tip and the close button hidden when
        // the view is created again.
        val done = model?.isMarkedDone(categoryIndex) == true
        tipView?.visibility = if (done) View.GONE else View.VISIBLE
        closeView?.visibility = if (done) View.GONE else View.VISIBLE
        viewPager = rootView?.findViewById(R.id.rw)
        indicator = rootView?.findViewById(R.id.ik)
        adapter = CategoryFilePagerAdapter(childFragmentManager, viewPager, categoryIndex)
        viewPager?.adapter = adapter
        // The tabs are filled only inside the permission callback. A cached non-empty list in the
        // provider is reused, so the documents are not loaded a second time.
        PermissionRequester.getInstance().request(activity) {
            val cached = model?.getCategoryList(categoryIndex)
            if (cached == null || cached.isEmpty()) {
                showLoading()
                MediaFileHelper.loadDocuments { files ->
                    if (isDetached) return@loadDocuments
                    hideLoading()
                    val categories = ArrayList<CategoryBean>()
                    for (name in categoryNames) {
                        val category = CategoryBean()
                        category.name = name
                        category.fileBeanList = ArrayList()
                        categories.add(category)
                    }
                    // Tab 0 gets the loaded list object itself, so every type tab shares the same
                    // FileBean instances with it. A file selected in the PDF tab therefore also
                    // shows as selected in tab 0.
                    CategoryUtils.getCategory(categories, 0)?.fileBeanList = files
                    // Sort each file into the tab for its type; tab 0 holds all documents
                    for (file in files) {
                        // Tab positions match categoryNames, and types that are not listed are
                        // skipped. For example, a TYPE_PDF file lands in tab 3 as well as in tab
                        // 0.
                        val idx = when (file.type) {
                            FileBean.TYPE_DOC -> 1
                            FileBean.TYPE_XLS -> 2
                            FileBean.TYPE_PDF -> 3
                            FileBean.TYPE_PPT -> 4
                            FileBean.TYPE_TXT -> 5
                            FileBean.TYPE_HTML -> 6
                            FileBean.TYPE_UNKNOWN -> 7
                            else -> -1
                        }
                        if (idx < 0) continue
                        val cat = CategoryUtils.getCategory(categories, idx) ?: continue
                        cat.fileBeanList?.add(file)
                    }
                    // The list is stored in the provider first, because refreshActionText reads it
                    // from there and returns early while it is null.
                    model?.setCategoryList(categoryIndex, categories)
                    adapter?.setCategories(categories)
                    setupTabs(categories)
                    refreshActionText()
                }
            } else {
                adapter?.setCategories(cached)
                setupTabs(cached)
                refreshActionText()
            }
        }
        EventNotifier.getInstance().addObserver(this)
    }

    override fun onFragmentShow() {
        // Logs only while this fragment is marked visible and the activity is not finishing. The
        // event id depends on whether importPath is set.
        if (visible && !requireActivity().isFinishing) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000008", "entry", "lscompress", "", "3", "click")
            } else {
                EventTracker.logActivity("1000014", "entry", "lscompress", "", "3", "click")
            }
        }
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000008", "entry", "lscompress", "", "1", "click")
        } else {
            EventTracker.logActivity("1000014", "entry", "lscompress", "", "1", "click")
        }
        // With no loaded list for this slot there is nothing to toggle, so neither the count nor
        // the notification happens.
        val categories = model?.getCategoryList(categoryIndex)
        if (categories == null || categories.isEmpty()) {
            return
        }
        val categoryList = adapter?.categories
        val current = categoryList?.let { CategoryUtils.getCategory(it, viewPager?.currentItem ?: 0) }
        val files = current?.fileBeanList
        // Select-all toggle for the page shown. If all 3 files are selected, nextState is false
        // and all are cleared; if 2 of 3 are selected, all become selected. An empty list counts
        // as all selected, so nextState is false.
        val nextState = !(files?.all { it.isSelected } ?: false)
        if (files != null) {
            for (file in files) {
                file.isSelected = nextState
            }
        }
        refreshActionText()
        // Type 26 is sent after the count is refreshed, so other observers see the new selection.
        EventNotifier.getInstance().notifyType(26)
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        // Repeated calls with the same value are ignored, so show and close are each logged once
        // per change.
        if (visible == isVisibleToUser) {
            return
        }
        if (isVisibleToUser) {
            refreshActionText()
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000014", "entry", "lscompress", "", "", "show")
            } else {
                EventTracker.logActivity("1000008", "entry", "lscompress", "", "", "show")
            }
        } else {
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000014", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000008", "entry", "lscompress", "", "", "close")
            }
        }
        // The new state is recorded only after the old one has been compared, then passed to the
        // child page cached at currentIndex.
        visible = isVisibleToUser
        val fragment = adapter?.getCachedFragment(currentIndex) as? CategoryFileFragment
        fragment?.setUserVisible(visible)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the observer added in onViewCreated; otherwise the notifier would keep
        // calling update on this destroyed fragment.
        EventNotifier.getInstance().deleteObserver(this)
        if (visible) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000008", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000014", "entry", "lscompress", "", "", "close")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.h9 -> {
                // Records the done flag under the same slot key that isMarkedDone reads in
                // onViewCreated.
                model?.markDone(categoryIndex)
                tipView?.visibility = View.GONE
                closeView?.visibility = View.GONE
            }
            R.id.q5 -> {
                val fragment = this
                // The provider gathers the selected paths asynchronously. An empty or null list
                // only shows a toast, and importPath then chooses between the compress and import
                // branches.
                model?.collectSelectedAsync { list, initialSelection ->
                    when {
                        list.isNullOrEmpty() -> {
                            ToastUtil.show("请先选择文件")
                        }
                        TextUtils.isEmpty(fragment.importPath) -> {
                            EventTracker.logActivity("1000008", "entry", "lscompress", "", "2", "click")
                            ExecutorHolder.execute {
                                // Copies of the paths, the selection and the per-slot counts are
                                // put into static fields on a worker thread before the launch is
                                // posted to the main thread, so they are set by the time the
                                // launch runs.
                                CategoryProvider.pendingPaths = ArrayList<String>().apply { addAll(list) }
                                CategoryProvider.pendingSelection = initialSelection
                                CategoryProvider.pendingCounts = HashMap<String, Int>().apply {
                                    fragment.model?.selectedCounts?.let { putAll(it) }
                                }
                                MainHandler.getHandler().post {
                                    CompressActivity.startFromCache(fragment.activity, "1", fragment.categoryIndex)
                                }
                            }
                        }
                        else -> {
                            EventTracker.logActivity("1000014", "entry", "lscompress", "", "2", "click")
                            PermissionRequester.getInstance().request(fragment.activity) {
                                fragment.showLoading()
                                // The loading indicator is shown before this check, and the flag
                                // is set before the worker starts, so a repeat tap returns here
                                // while a copy is running.
                                if (fragment.importing) return@request
                                fragment.importing = true
                                ExecutorHolder.execute {
                                    try {
                                        for (path in list) {
                                            val source = File(path)
                                            // Each file gets a unique target path inside
                                            // importPath, built from its own name, and one type 28
                                            // event is sent after each copy.
                                            val target = File(FileManager.uniqueFilePath(fragment.importPath, source.name))
                                            FileUtil.copyFile(source, target, false)
                                            EventNotifier.getInstance().notifyType(28)
                                        }
                                        // The success toast and closing the activity run on the
                                        // main thread, and only after every file has been copied.
                                        MainHandler.getHandler().post {
                                            ToastUtil.show("导入完成")
                                            fragment.activity?.finish()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ToastUtil.show("导入失败")
                                    } finally {
                                        // The flag is cleared whether the copy succeeded or
                                        // failed. The loading indicator is hidden on the main
                                        // thread, unless the fragment was detached.
                                        fragment.importing = false
                                        MainHandler.getHandler().post {
                                            if (fragment.isDetached) return@post
                                            fragment.hideLoading()
                                        }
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
        if (arg !is EventMessage) {
            return
        }
        when (arg.type) {
            4 -> {
                // Event 4 is logged only when its payload is the Boolean false, this fragment is
                // visible and its activity is on top of the stack.
                if (visible && arg.payload is Boolean && arg.payload != true&&ActivityStack.isTopActivity(activity)) {
                    if (TextUtils.isEmpty(importPath)) {
                        EventTracker.logActivity("1000008", "entry", "lscompress", "", "4", "click")
                    }else{
                        EventTracker.logActivity("1000014", "entry", "lscompress", "", "4", "click")
                    }
                }
            }
            // Type 32 means the selection may have changed elsewhere, so the label and stored
            // count are recomputed.
            32 -> refreshActionText()
            else -> {}
        }
    }

    private fun setupTabs(categories: List<CategoryBean>?) {
        // Nothing is bound for a null or empty list, so the indicator keeps any navigator it had
        // before.
        if (categories.isNullOrEmpty()) {
            return
        }
        val navigator = CommonNavigator(activity)
        navigator.scrollPivotX = 0.5f
        navigator.leftMargin = DensityUtil.dpToPx(16)
        navigator.rightMargin = DensityUtil.dpToPx(16)
        navigator.margin = DensityUtil.dpToPx(8)
        val fragment = this
        navigator.adapter = object : NavigatorAdapter() {
            override fun getCount(): Int {
                return categories.size
            }

            override fun getTitleView(context: Context, index: Int): PagerTitleView {
                val titleView = ColorPagerTitleView(context)
                // The guard leaves the title blank if the navigator asks for an index beyond the
                // list.
                if (categories.size > index) {
                    titleView.text = categories[index].name
                }
                titleView.textSize = 15f
                titleView.normalColor = context.resources.getColor(R.color.`as`)
                titleView.selectedColor = context.resources.getColor(R.color.ax)
                titleView.setOnClickListener {
                    // Tapping a title moves the pager, and the page listener below then switches
                    // child visibility.
                    fragment.viewPager?.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineWidth = UiUtils.dpToPx(AppGlobals.context, 26).toFloat()
                indicator.lineHeight = DensityUtil.dpToPx(3).toFloat()
                indicator.roundRadius = UiUtils.dpToPx(AppGlobals.context, 3).toFloat()
                indicator.setColors(AppGlobals.context.resources.getColor(R.color.ax))
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.yOffset = 0f
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                return indicator
            }
        }
        indicator?.navigator = navigator
        // Binding makes the indicator follow pager scrolls and selections.
        ViewPagerHelper.bind(indicator, viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // When the page changes, the old page's child is hidden before the new one is
                // shown, and currentIndex is kept in step so later hide calls reach the right
                // page.
                if (position != currentIndex) {
                    (adapter?.getCachedFragment(currentIndex) as? CategoryFileFragment)?.setUserVisible(false)
                    (adapter?.getCachedFragment(position) as? CategoryFileFragment)?.setUserVisible(true)
                    currentIndex = position
                }
            }
        })
        // Syncs currentIndex with the page already shown, because onPageSelected is not called for
        // the initial page.
        currentIndex = viewPager?.currentItem ?: 0
        (adapter?.getCachedFragment(currentIndex) as? CategoryFileFragment)?.setUserVisible(true)
    }

    private fun refreshActionText() {
        val state = model ?: return
        if (state.getCategoryList(categoryIndex) == null) {
            return
        }
        var selectedCount = 0
        // Only tab 0 is counted; it holds every loaded document, so each selected file is counted
        // once. For example, 2 selected out of 5 files stores 2 for this slot.
        val current = state.getCategoryList(categoryIndex)?.let { CategoryUtils.getCategory(it, 0) }
        current?.fileBeanList?.forEach {
            if (it.isSelected) {
                selectedCount++
            }
        }
        state.setSelectedCount(categoryIndex, selectedCount)
        // totalSelected is read after this slot's count is stored, so the label includes the fresh
        // value. addMode wins over importPath in choosing which of the three labels is used.
        val total = state.totalSelected
        actionView?.text = (if (state.addMode) "添加" else if (TextUtils.isEmpty(importPath)) "压缩" else "导入") + "(" + total + ")"
        val activity = activity
        if (activity is CompressCategoryActivity) {
            // Lets the host activity refresh its own selection text after the provider count
            // changes.
            activity.updateSelectText()
        }
    }

    companion object {
        /**
         * The position of each name is the tab index used in the type mapping in onViewCreated;
         * index 0 is the tab with all documents.
         */
        private val categoryNames = arrayOf("所有文档", "WORD", "EXCEL", "PDF", "PPT", "TXT", "HTML", "APK")

        /**
         * Stores the keys that onViewCreated reads back. A null importPath gives the compress
         * flow.
         */
        fun newInstance(index: Int, importPath: String?): FileCategoryFragment {
            val fragment = FileCategoryFragment()
            val args = Bundle()
            args.putString("IMPORT_PATH", importPath)
            args.putInt("CURRENT_INDEX", index)
            fragment.arguments = args
            return fragment
        }
    }
}
