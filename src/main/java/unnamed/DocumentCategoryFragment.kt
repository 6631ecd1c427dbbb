/*
 * Shows one category's files in a list, lets the user select them and then either hands the
 * selection to compression or copies the files into a folder. The selection state is a
 * CategoryProvider taken from a hosting CompressCategoryActivity, keyed by categoryIndex. When
 * that host is absent, the state stays null and most actions return early. An empty importPath
 * means compress mode and a non-empty one means import mode, and that choice picks the action
 * label, the work done by the action button and which analytics id each event logs.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaritor.business.compress.activity.CompressActivity
import com.quaritor.business.compress.activity.CompressCategoryActivity
import com.quaritor.business.compress.activity.ZipDetailActivity
import com.quaritor.business.compress.adapter.DocumentAdapter
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.widget.CommonEmptyView
import com.quaritor.lscompress.R
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable
import java.util.Observer

class DocumentCategoryFragment : BasePresenterFragment(), View.OnClickListener, Observer {

    /**
     * Null or empty selects compress mode; otherwise it is the folder that picked files are copied
     * into.
     */
    private var  importPath: String? = null
    private var  categoryIndex: Int = 0
    private var categoryData: CategoryProvider? = null
    private var rootView: View? = null
    private var emptyHint: TextView? = null
    private var closeButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var actionButton: TextView? = null
    private var adapter: DocumentAdapter? = null
    /**
     * Stops a second load from starting while one is still running.
     */
    private var loading: Boolean = false
    /**
     * Set while a copy job runs so a second tap does not queue another copy.
     */
    private var importing: Boolean = false
    /**
     * Last visibility passed to setUserVisible, used to drop repeated calls and to decide whether
     * onDestroy logs a close event.
     */
    private var visible: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.bk, parent, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        importPath = args?.getString("IMPORT_PATH")
        // Keys must match the ones written by newInstance; a missing index falls back to 0.
        categoryIndex = args?.getInt("CURRENT_INDEX") ?: 0
        if (activity is CompressCategoryActivity) {
            categoryData = (activity as CompressCategoryActivity).getSelectionState()
        }
        recyclerView = rootView?.findViewById(R.id.kp)
        emptyHint = rootView?.findViewById(R.id.qo)
        closeButton = rootView?.findViewById(R.id.h9)
        closeButton?.setOnClickListener(this)
        actionButton = rootView?.findViewById(R.id.q5)
        actionButton?.setOnClickListener(this)
        // Once markDone has been called for this index, the hint and its close button stay hidden
        // when the view is recreated.
        val hasCategory = categoryData?.isMarkedDone(categoryIndex) == true
        emptyHint?.visibility = if (hasCategory) View.GONE else View.VISIBLE
        closeButton?.visibility = if (hasCategory) View.GONE else View.VISIBLE
        val layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager
        adapter = DocumentAdapter()
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener { clickedAdapter, childView, position -> onItemChildClick(clickedAdapter, childView, position) }
        adapter?.setEmptyView(CommonEmptyView(activity))
        adapter?.isUseEmpty = true
        // The list loads only after the permission request's callback runs, and the observer
        // registered next is removed again in onDestroy.
        PermissionRequester.get().request(activity) { loadData() }
        EventNotifier.getInstance().addObserver(this)
    }

    private fun loadData() {
        val cached = categoryData?.getFileList(categoryIndex)
        // A non-empty cached list is reused without reloading, but an empty list loads again, so a
        // category with no files reloads every time.
        if (cached != null && cached.isNotEmpty()) {
            adapter?.setNewData(cached)
            updateActionButton()
        } else {
            if (loading) {
                return
            }
            loading = true
            showLoading()
            MediaFileHelper.loadAudio { onDataLoaded(it as List<FileBean>) }
        }
    }

    private fun onDataLoaded(data: List<FileBean>) {
        // The flag is cleared before the destroyed check so that a later loadData can start a new
        // load.
        loading = false
        // The fragment may already be gone when the load finishes
        if (destroyed) {
            return
        }
        hideLoading()
        categoryData?.setFileList(categoryIndex, data)
        adapter?.setNewData(data)
        updateActionButton()
    }

    private fun updateActionButton() {
        val store = categoryData ?: return
        val fileList = store.getFileList(categoryIndex)
        if (fileList == null) {
            return
        }
        // Null entries are skipped; for example, five files with two selected store 2 for this
        // index.
        val selectedCount = fileList.count { it != null && it.isSelected }
        store.setSelectedCount(categoryIndex, selectedCount)
        // The label shows the store's total rather than this category's count, so with 2 here and
        // 3 elsewhere it could read label(5).
        val total = store.getTotalSelected()
        // addMode takes precedence over the import and compress distinction.
        val label = if (store.addMode) "添加" else if (TextUtils.isEmpty(importPath)) "压缩" else "导入"
        actionButton?.text = "$label($total)"
        if (activity is CompressCategoryActivity) {
            (activity as CompressCategoryActivity).updateSelectText()
        }
    }

    override fun onFragmentShow() {
        if (visible && !activity!!.isFinishing) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000029", "entry", "lscompress", "", "3", "click")
            } else {
                EventTracker.logActivity("1000015", "entry", "lscompress", "", "3", "click")
            }
        }
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000029", "entry", "lscompress", "", "1", "click")
        } else {
            EventTracker.logActivity("1000015", "entry", "lscompress", "", "1", "click")
        }
        val currentAdapter = adapter ?: return
        // Toggle: deselect everything if all items are selected, otherwise select all
        val allSelected = currentAdapter.data.all { it == null || it.isSelected }
        currentAdapter.data.forEach { it?.isSelected = !allSelected }
        updateActionButton()
        currentAdapter.notifyDataSetChanged()
    }

    override fun setUserVisible(visible: Boolean) {
        super.setUserVisible(visible)
        // super still runs, but logging and the stored flag change only on a real transition, so
        // duplicate calls log once.
        if (this.visible == visible) {
            return
        }
        if (visible) {
            updateActionButton()
            if (!TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000015", "entry", "lscompress", "", "", "show")
            } else {
                EventTracker.logActivity("1000029", "entry", "lscompress", "", "", "show")
            }
        } else if (!TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000015", "entry", "lscompress", "", "", "close")
        } else {
            EventTracker.logActivity("1000029", "entry", "lscompress", "", "", "close")
        }
        this.visible = visible
    }

    override fun onDestroy() {
        super.onDestroy()
        EventNotifier.getInstance().deleteObserver(this)
        if (visible) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000029", "entry", "lscompress", "", "", "close")
            } else {
                EventTracker.logActivity("1000015", "entry", "lscompress", "", "", "close")
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.h9 -> {
                categoryData?.markDone(categoryIndex)
                emptyHint?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }
            R.id.q5 -> {
                // Does nothing until the list adapter exists; the selected paths are gathered
                // asynchronously by the store.
                adapter ?: return
                categoryData?.collectSelectedAsync { paths, counts -> handleImportPicked(paths, counts) }
            }
            else -> Unit
        }
    }

    private fun handleImportPicked(paths: ArrayList<String>?, counts: HashMap<String, List<String>>) {
        if (paths == null || paths.isEmpty()) {
            ToastUtil.show("请先选择文件")
            return
        }
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000029", "entry", "lscompress", "", "2", "click")
            // The compress path saves the selection on a background thread, while the import path
            // first waits for the permission request.
            ExecutorHolder.execute { saveSelection(paths, counts) }
        } else {
            EventTracker.logActivity("1000015", "entry", "lscompress", "", "2", "click")
            PermissionRequester.get().request(activity) { startImport(paths) }
        }
    }

    /**
     * Publishes the selection through static CategoryProvider fields for CompressActivity to read,
     * copying the path list and the per-category counts so later changes here do not alter them.
     */
    private fun saveSelection(paths: ArrayList<String>, counts: HashMap<String, List<String>>) {
        CategoryProvider.pendingPaths = ArrayList(paths)
        CategoryProvider.pendingSelection = counts
        val pendingCounts = HashMap<String, Int>()
        val currentCounts = categoryData?.selectedCounts
        if (currentCounts != null) {
            pendingCounts.putAll(currentCounts)
        }
        CategoryProvider.pendingCounts = pendingCounts
        // The activity start is posted back through MainHandler instead of running on the executor
        // thread.
        MainHandler.get().post { launchCompress() }
    }

    private fun startImport(paths: ArrayList<String>) {
        showLoading()
        // showLoading runs even when a copy is already underway, and only the first request starts
        // the copy.
        if (!importing) {
            importing = true
            ExecutorHolder.execute { copyFilesInBackground(paths) }
        }
    }

    private fun copyFilesInBackground(paths: ArrayList<String>) {
        try {
            // Each file gets a unique name inside importPath, and type-28 events fire after each
            // copy; an exception stops the remaining copies.
            paths.forEach { path ->
                val sourceFile = File(path)
                val targetFile = File(FileManager.uniqueFilePath(importPath, sourceFile.name))
                FileUtil.copyFile(sourceFile, targetFile, false)
                EventNotifier.getInstance().notifyType(28)
            }
            MainHandler.get().post { onImportSucceeded() }
        } catch (error: Exception) {
            error.printStackTrace()
            ToastUtil.show("导入失败")
        } finally {
            // In every run, success or not, the flag is reset and onImportFailed is posted, which
            // only hides the loading view.
            importing = false
            MainHandler.get().post { onImportFailed() }
        }
    }

    private fun onImportSucceeded() {
        ToastUtil.show("导入完成")
        // Closes the host activity after a finished import.
        activity!!.finish()
    }

    private fun onImportFailed() {
        if (destroyed) {
            return
        }
        hideLoading()
    }

    private fun launchCompress() {
        CompressActivity.startFromCache(activity, "1", categoryIndex)
    }

    override fun update(observable: Observable, data: Any) {
        if (data !is EventMessage) return
        val event = data
        // Logs only for a type-4 event whose Boolean payload is false, while this fragment is
        // visible and its activity is on top of the stack.
        if (event.type == 4 && visible && event.payload is Boolean && event.payload != true && ActivityStack.isTopActivity(activity)) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logActivity("1000029", "entry", "lscompress", "", "4", "click")
            } else {
                EventTracker.logActivity("1000015", "entry", "lscompress", "", "4", "click")
            }
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, childView: View, position: Int) {
        val fileBean = adapter.getItem(position) as? FileBean ?: return
        when (childView.id) {
            // Flips the row's selection, updates the count and label, then redraws only that row.
            R.id.gu -> {
                fileBean.isSelected = !fileBean.isSelected
                updateActionButton()
                adapter.notifyItemChanged(position)
            }
            R.id.l1 -> {
                // Rapid repeat taps are dropped before anything is opened.
                if (ClickGuard.isFastClick()) {
                    return
                }
                // Zip, 7z and rar entries open in ZipDetailActivity, and all other types go to
                // MediaFileHelper.openFile.
                if (fileBean.type == FileBean.TYPE_ZIP || fileBean.type == FileBean.TYPE_7Z || fileBean.type == FileBean.TYPE_RAR) {
                    ZipDetailActivity.start(activity, fileBean.absolutePath, "21")
                } else {
                    MediaFileHelper.openFile(activity, fileBean.absolutePath)
                }
            }
            else -> Unit
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(index: Int, importPath: String?): DocumentCategoryFragment {
            val fragment = DocumentCategoryFragment()
            val args = Bundle()
            args.putString("IMPORT_PATH", importPath)
            args.putInt("CURRENT_INDEX", index)
            fragment.arguments = args
            return fragment
        }
    }
}
