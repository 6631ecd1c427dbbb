/*
 * Shows a three-column grid of files for one category index and lets the user select them. The
 * selection then goes either to compression or, when importPath is set, is copied into importPath.
 * The list comes from the host's CategoryProvider when that already holds a non-empty one;
 * otherwise MediaFileHelper.loadVideos loads it after a permission request, and onListLoaded
 * stores it back into the provider. Selection lives on FileBean.isSelected, and refreshCount
 * pushes per-index counts to the provider and relabels the action button with the total. An empty
 * or non-empty importPath picks both the mode and the event id logged on each show, hide, close
 * and confirm.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.quaritor.business.compress.activity.CompressActivity
import com.quaritor.business.compress.activity.CompressCategoryActivity
import com.quaritor.business.compress.activity.ZipDetailActivity
import com.quaritor.business.compress.adapter.PictureAdapter
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.widget.CommonEmptyView
import com.quaritor.lscompress.R
import java.io.File
import java.util.Observable
import java.util.Observer

class CompressImportFragment : BasePresenterFragment(), View.OnClickListener, Observer {
    private var rootView: View? = null
    /**
     * Null or empty means compress mode; any other value means import mode, with files copied into
     * this path.
     */
    private var importPath: String? = null
    private var selectionBar: View? = null
    private var tipView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PictureAdapter? = null
    private var actionButton: TextView? = null
    /**
     * Guards loadItems so that only one loadVideos request runs at a time. It is cleared in
     * onListLoaded.
     */
    private var loading = false
    /**
     * Last value applied by setUserVisible. onFragmentShow, update and onDestroyView log events
     * only while it is true.
     */
    private var visibleToUser = false
    /**
     * Category index used for every CategoryProvider call. It comes from the CURRENT_INDEX
     * argument written by newInstance.
     */
    private var currentIndex = 0
    /**
     * Stays null unless the host is a CompressCategoryActivity. In that case refreshCount, the
     * confirm button and the tip's markDone all do nothing.
     */
    private var dataSource: CategoryProvider? = null
    /**
     * Set in startImport and reset in the finally block of copyImportFiles, so a second confirm
     * cannot start a parallel copy.
     */
    private var importing = false

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.br, group, false)
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without arguments the fragment runs in compress mode on index 0.
        importPath = if (arguments != null) requireArguments().getString("IMPORT_PATH") else null
        currentIndex = if (arguments != null) requireArguments().getInt("CURRENT_INDEX") else 0
        if (hostActivity is CompressCategoryActivity) {
            dataSource = (hostActivity as CompressCategoryActivity).getSelectionState()
        }
        selectionBar = rootView?.findViewById<View>(R.id.qo)
        tipView = rootView?.findViewById<View>(R.id.h9)
        tipView?.setOnClickListener(this)
        recyclerView = rootView?.findViewById<RecyclerView>(R.id.kp)
        actionButton = rootView?.findViewById<TextView>(R.id.q5)
        actionButton?.setOnClickListener(this)
        // If this index was marked done through the tip click, the selection bar and tip start
        // hidden.
        val hidden = dataSource != null && dataSource!!.isMarkedDone(currentIndex)
        selectionBar?.setVisibility(if (hidden) View.GONE else View.VISIBLE)
        tipView?.setVisibility(if (hidden) View.GONE else View.VISIBLE)
        recyclerView?.setLayoutManager(GridLayoutManager(context, 3))
        adapter = PictureAdapter()
        recyclerView?.setAdapter(adapter)
        recyclerView?.addItemDecoration(GridSpacingDecoration(DensityUtil.dpToPx(3)))
        adapter?.setOnItemChildClickListener(OnItemChildClickListener
        { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemChildClick(
                adapter, view, position
            )
        })
        adapter?.setEmptyView(CommonEmptyView(hostActivity))
        adapter?.isUseEmpty = true
        // The list is loaded only from the permission callback, so nothing is shown until that
        // callback runs.
        PermissionRequester.getInstance()
            .request(hostActivity, PermissionRequester.RequestCallback
            { loadItems() })
        // Removed again in onDestroyView; update receives messages only between these two calls.
        EventNotifier.getInstance().addObserver(this)
    }

    override fun onFragmentShow() {
        if (this.visibleToUser && !hostActivity.isFinishing) {
            if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
                "1000013",
                "entry",
                "lscompress",
                "",
                "3",
                "click"
            )
            else EventTracker.logActivity("1000007", "entry", "lscompress", "", "3", "click")
        }
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
            "1000013",
            "entry",
            "lscompress",
            "",
            "1",
            "click"
        )
        else EventTracker.logActivity("1000007", "entry", "lscompress", "", "1", "click")
        // Worked case: with two items where only the first is selected, allSelected becomes false
        // and both end up selected. If every item is already selected, all are cleared. With empty
        // data nothing changes, but the count is still refreshed.
        val pictureAdapter = adapter
        if (pictureAdapter == null) return
        // Select everything, or clear the selection when everything is already selected
        var allSelected = true
        for (item in pictureAdapter.data) {
            if (item != null && !item.isSelected) {
                allSelected = false
                break
            }
        }
        for (item in pictureAdapter.data) {
            if (item != null) {
                item.isSelected = !allSelected
            }
        }
        refreshCount()
        pictureAdapter.notifyDataSetChanged()
    }

    override fun setUserVisible(visible: Boolean) {
        super.setUserVisible(visible)
        // Repeated calls with the same value are ignored, so each show and close event is logged
        // once per change. The field is written last, so the logs compare against the old state.
        if (this.visibleToUser == visible) {
            return
        }
        if (visible) {
            refreshCount()
            if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
                "1000013",
                "entry",
                "lscompress",
                "",
                "",
                "show"
            )
            else EventTracker.logActivity("1000007", "entry", "lscompress", "", "", "show")
        } else if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
            "1000013",
            "entry",
            "lscompress",
            "",
            "",
            "close"
        )
        else EventTracker.logActivity("1000007", "entry", "lscompress", "", "", "close")
        this.visibleToUser = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventNotifier.getInstance().deleteObserver(this)
        if (this.visibleToUser) {
            if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
                "1000013",
                "entry",
                "lscompress",
                "",
                "",
                "close"
            )
            else EventTracker.logActivity("1000007", "entry", "lscompress", "", "", "close")
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? FileBean ?: return
        if (view.getId() == R.id.gu) {
            item.isSelected = !item.isSelected
            refreshCount()
            adapter.notifyItemChanged(position)
        } else if (view.getId() == R.id.l1) {
            // Throttles only the open action; toggling selection is never throttled.
            if (ClickGuard.isFastClick()) {
                return
            }
            // Archive types open in ZipDetailActivity; every other type goes to
            // MediaFileHelper.openFile.
            if (item.type == FileBean.TYPE_ZIP || item.type == FileBean.TYPE_7Z
                || item.type == FileBean.TYPE_RAR
            ) {
                ZipDetailActivity.start(hostActivity, item.absolutePath, "20")
            } else {
                MediaFileHelper.openFile(hostActivity, item.absolutePath)
            }
        }
    }

    private fun refreshCount() {
        if (dataSource == null) return
        // Counts selections in the provider's list for this index rather than in the adapter's
        // data. After onListLoaded or a cached load, both refer to the list passed to setNewData.
        val list: List<FileBean>? = dataSource!!.getFileList(currentIndex)
        if (list == null) return
        var selected = 0
        for (item in list) {
            if (item != null && item.isSelected) selected++
        }
        dataSource!!.setSelectedCount(currentIndex, selected)
        // Worked case: 2 of 5 files selected here and 5 on another index gives
        // setSelectedCount(index, 2), and the button ends with "(7)". The label's word comes from
        // addMode first, then from whether importPath is empty.
        val total = dataSource!!.getTotalSelected()
        var action =
            if (dataSource!!.addMode) "添加" else if (TextUtils.isEmpty(importPath)) "压缩" else "导入"
        action = action + "(" + total + ")"
        actionButton?.text = action
        if (hostActivity is CompressCategoryActivity) {
            (hostActivity as CompressCategoryActivity).updateSelectText()
        }
    }

    private fun loadItems() {
        val list: List<FileBean>? = if (dataSource == null) null else dataSource!!.getFileList(
            currentIndex
        )
        // A cached list that is null or empty triggers a fresh load; a non-empty one is reused
        // without querying again.
        if (!list.isNullOrEmpty()) {
            adapter?.setNewData(list)
            refreshCount()
            return
        }
        // A second call while a load is pending returns without another showLoading.
        if (loading) return
        loading = true
        showLoading()
        MediaFileHelper.loadVideos(MediaFileHelper.FileListCallback
        { data: List<FileBean>? ->
            onListLoaded(data)
        })
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            // The provider gathers the selected paths asynchronously and returns them through
            // onConfirmClicked. Without a provider the button does nothing.
            R.id.q5 -> if (dataSource != null) dataSource!!.collectSelectedAsync(CategoryProvider.ResultCallback
            { paths: ArrayList<String>?,
              selection: HashMap<String, List<String>>? ->
                onConfirmClicked(paths, selection)
            })

            R.id.h9 -> {
                if (dataSource != null) {
                    // Hides the bar for this index now and, through isMarkedDone, on later
                    // onViewCreated calls.
                    dataSource!!.markDone(currentIndex)
                }
                selectionBar?.setVisibility(View.GONE)
                tipView?.setVisibility(View.GONE)
            }

            else -> {}
        }
    }

    private fun onConfirmClicked(paths: ArrayList<String>?, selection: HashMap<String, List<String>>?) {
        if (paths.isNullOrEmpty()) {
            ToastUtil.show("请先选择文件")
            return
        }
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logActivity("1000007", "entry", "lscompress", "", "2", "click")
            // prepareCompress runs on the executor and then posts back to the main thread to start
            // the next screen.
            ExecutorHolder.execute { prepareCompress(paths, selection) }
        } else {
            EventTracker.logActivity("1000013", "entry", "lscompress", "", "2", "click")
            // Import asks for permission again before any copying starts.
            PermissionRequester.getInstance()
                .request(hostActivity, PermissionRequester.RequestCallback
                { startImport(paths) })
        }
    }

    private fun startImport(paths: ArrayList<String>) {
        // Loading is shown before the importing check, so a repeated confirm shows it again but
        // starts no new copy.
        showLoading()
        if (importing) return
        importing = true
        ExecutorHolder.execute(Runnable { copyImportFiles(paths) })
    }

    override fun update(observable: Observable, data: Any) {
        if (data !is EventMessage) {
            return
        }
        val message: EventMessage = data
        // Logs only for type 4 messages whose payload is the Boolean false, and only while this
        // fragment is visible and its host is the top activity.
        if (message.type == 4 && this.visibleToUser && message.payload is Boolean && (message.payload as Boolean?) != true && ActivityStack.isTopActivity(
                hostActivity
            )
        ) {
            if (!TextUtils.isEmpty(importPath)) EventTracker.logActivity(
                "1000013",
                "entry",
                "lscompress",
                "",
                "4",
                "click"
            )
            else EventTracker.logActivity("1000007", "entry", "lscompress", "", "4", "click")
        }
    }

    private fun onListLoaded(fileList: List<FileBean>?) {
        // Cleared before the isDetached check, so a load that finishes after detach still allows a
        // later loadItems to run.
        loading = false
        if (isDetached) return
        hideLoading()
        // Caches the result in the provider, so later loadItems calls for this index reuse it
        // instead of reloading.
        dataSource?.setFileList(currentIndex, fileList)
        adapter?.setNewData(fileList)
        refreshCount()
    }

    private fun prepareCompress(paths: ArrayList<String>, selection: HashMap<String, List<String>>?) {
        // The shared pending fields are set before the post below, so they are in place when
        // startFromCache runs on the main thread.
        CategoryProvider.pendingPaths = ArrayList(paths)
        CategoryProvider.pendingSelection = selection
        // A fresh map is used so the provider's selectedCounts map is copied rather than shared.
        CategoryProvider.pendingCounts = HashMap()
        val counts = dataSource?.selectedCounts
        if (counts != null) {
            CategoryProvider.pendingCounts.putAll(counts)
        }
        MainHandler.get().post(Runnable { CompressActivity.startFromCache(hostActivity, "1", currentIndex) })
    }

    private fun copyImportFiles(paths: ArrayList<String>) {
        try {
            // Each file is copied to the location given by FileManager.uniqueFilePath(importPath,
            // name), and type 28 is sent per file. The first exception stops the loop: files
            // already copied stay, and finishImport is not posted.
            for (path in paths) {
                val src = File(path)
                val target = File(
                    FileManager.uniqueFilePath(importPath, src.name)
                )
                FileUtil.copyFile(src, target, false)
                EventNotifier.getInstance().notifyType(28)
            }
            // Posted before the finally block's post, so on success finishImport runs on the main
            // handler ahead of hideLoading.
            MainHandler.get().post { finishImport() }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("导入失败")
        } finally {
            // Runs on success and on failure, so a failed import can be retried.
            importing = false
            MainHandler.get().post {
                // Skipped once the fragment is detached.
                if (!isDetached) hideLoading()
            }
        }
    }

    private fun finishImport() {
        ToastUtil.show("导入完成")
        // Closing the host ends the flow once every file is copied.
        hostActivity.finish()
    }

    companion object {
        /**
         * The keys written here must match those read in onViewCreated. A null importPath yields a
         * compress-mode fragment.
         */
        fun newInstance(position: Int, importPath: String?): CompressImportFragment {
            val fragment = CompressImportFragment()
            val args = Bundle()
            args.putString("IMPORT_PATH", importPath)
            args.putInt("CURRENT_INDEX", position)
            fragment.arguments = args
            return fragment
        }
    }
}
