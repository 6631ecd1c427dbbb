/*
 * Lists audio entries from MediaFileHelper.loadAudio and lets the user tick them, and then either
 * hands the ticked paths to CompressActivity or, when the intent carries an import path, copies
 * them into that directory on a background executor. The adapter's FileBean list is the shared
 * state. Row taps, select-all and the action button all read or flip its isSelected flags, and
 * updateSelectionCount recounts it after every change. Loading starts only from the permission
 * callback, and each analytics event uses one of two IDs depending on whether an import path is
 * present.
 */
package com.quaritor.business.compress.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaritor.business.compress.adapter.DocumentAdapter
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.widget.CommonEmptyView
import com.quaritor.common.view.widget.TitleBar
import com.quaritor.lscompress.R
import unnamed.ActivityStack
import unnamed.ClickGuard
import unnamed.EventMessage
import unnamed.EventNotifier
import unnamed.EventTracker
import unnamed.ExecutorHolder
import unnamed.MediaFileHelper
import unnamed.FileUtil
import unnamed.MainHandler
import unnamed.FileManager
import unnamed.PermissionRequester
import unnamed.ToastUtil
import unnamed.BaseActivity
import java.io.File
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * 文档/音频选择页：勾选文件后发起压缩，或在带有导入路径时导入到该目录。
 */
class DocumentAudioActivity : BaseActivity(), View.OnClickListener, Observer {

    companion object {
        /**
         * Intent extra key. A non-empty value switches the screen to import mode, which changes
         * the button label, the analytics ID and the branch taken in onClick.
         */
        private const val IMPORT_PATH = "IMPORT_PATH"
    }

    private var titleBar: TitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DocumentAdapter? = null
    private var actionButton: TextView? = null
    private var importPath: String? = null
    /**
     * Set while a load is in flight, so a repeated permission callback does not start a second
     * load.
     */
    private var loading = false
    /**
     * Set while a copy job runs on the executor and cleared in the finally block of copyFiles.
     */
    private var importing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a6)
        importPath = intent.getStringExtra(IMPORT_PATH)
        titleBar = findViewById(R.id.ob)
        recyclerView = findViewById(R.id.kp)
        titleBar?.setLeftBtnOnClickListener { finish() }
        titleBar?.setRightBtnText("全选")
        titleBar?.setRightBtnOnClickListener { toggleSelectAll() }
        actionButton = findViewById(R.id.q5)
        actionButton?.setOnClickListener(this)
        // The label starts at zero, and updateSelectionCount later rewrites it in the same "(n)"
        // form.
        actionButton?.text = (if (TextUtils.isEmpty(importPath)) "压缩" else "导入") + "(0)"
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = DocumentAdapter()
        recyclerView?.adapter = adapter
        // A tap flips that row's flag, recounts the selection and redraws only that row.
        adapter?.setOnItemClickListener { baseQuickAdapter, _, position ->
            val item = baseQuickAdapter.getItem(position) as FileBean
            item.isSelected = !item.isSelected
            updateSelectionCount()
            baseQuickAdapter.notifyItemChanged(position)
        }
        adapter?.setEmptyView(CommonEmptyView(this))
        adapter?.isUseEmpty = true
        PermissionRequester.get().request(this) { loadFiles() }
        // Events arrive in update. The matching deleteObserver in onDestroy stops the notifier
        // from holding this activity after it is gone.
        EventNotifier.getInstance().addObserver(this)
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logEvent("1000029", "entry", "lscompress", "", "", "show")
        } else {
            EventTracker.logEvent("1000015", "entry", "lscompress", "", "", "show")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventNotifier.getInstance().deleteObserver(this)
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logEvent("1000029", "entry", "lscompress", "", "", "close")
        } else {
            EventTracker.logEvent("1000015", "entry", "lscompress", "", "", "close")
        }
    }

    override fun update(observable: Observable, data: Any) {
        // Logs the "4" click only for a type-4 EventMessage whose payload is the Boolean false,
        // and only while this activity is on top, so instances underneath stay silent.
        if (data is EventMessage && data.type == 4 && data.payload is Boolean
            && data.payload != true && ActivityStack.isTopActivity(this)
        ) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logEvent("1000029", "entry", "lscompress", "", "4", "click")
            } else {
                EventTracker.logEvent("1000015", "entry", "lscompress", "", "4", "click")
            }
        }
    }

    override fun finish() {
        // finish may be called more than once, for example by the back button and then by
        // onImportSuccess. The isFinishing check keeps the "3" close click from being logged
        // twice.
        if (!isFinishing) {
            if (TextUtils.isEmpty(importPath)) {
                EventTracker.logEvent("1000029", "entry", "lscompress", "", "3", "click")
            } else {
                EventTracker.logEvent("1000015", "entry", "lscompress", "", "3", "click")
            }
        }
        super.finish()
    }

    override fun onClick(view: View) {
        if (view.id != R.id.q5) return
        if (adapter == null) return
        // Gathers the absolute paths of ticked items in adapter order, skipping null entries.
        val selected = ArrayList<String>()
        val items = adapter!!.data
        for (item in items) {
            if (item == null) continue
            if (item.isSelected) {
                selected.add(item.absolutePath)
            }
        }
        if (selected.isEmpty()) {
            ToastUtil.show("请先选择文件")
            return
        }
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logEvent("1000029", "entry", "lscompress", "", "2", "click")
            CompressActivity.startWithFiles(this, selected, "4")
        } else {
            EventTracker.logEvent("1000015", "entry", "lscompress", "", "2", "click")
            PermissionRequester.get().request(this) { importFiles(selected) }
        }
    }

    /** 加载可选文件列表。 */
    private fun loadFiles() {
        if (loading) return
        loading = true
        showDefaultLoading()
        MediaFileHelper.loadAudio { data -> onFilesLoaded(data) }
    }

    private fun onFilesLoaded(list: List<FileBean>?) {
        // The flag is cleared before the liveness check, so it is reset even when the activity is
        // already dead.
        loading = false
        if (ClickGuard.isActivityDead(this)) return
        dismissLoading()
        adapter?.setNewData(list)
    }

    /** 全选/反选。 */
    private fun toggleSelectAll() {
        if (TextUtils.isEmpty(importPath)) {
            EventTracker.logEvent("1000029", "entry", "lscompress", "", "1", "click")
        } else {
            EventTracker.logEvent("1000015", "entry", "lscompress", "", "1", "click")
        }
        if (adapter == null) return
        val items = adapter!!.data
        // This is true when every non-null item is ticked or the list is empty. For example, with
        // two of three items ticked it is false, so all three get ticked and the button reads
        // "(3)". A second tap gives true and clears all three.
        val all = items.all { it == null || it.isSelected }
        for (item in items) {
            if (item != null) {
                item.isSelected = !all
            }
        }
        updateSelectionCount()
        adapter?.notifyDataSetChanged()
    }

    /** 刷新按钮上的已选数量。 */
    private fun updateSelectionCount() {
        var count = 0
        if (adapter != null) {
            for (item in adapter!!.data) {
                if (item != null && item.isSelected) count++
            }
        }
        actionButton?.text = (if (TextUtils.isEmpty(importPath)) "压缩" else "导入") + "(" + count + ")"
    }

    /** 后台拷贝已选文件到导入目录。 */
    private fun importFiles(selected: ArrayList<String>) {
        showDefaultLoading()
        if (importing) return
        importing = true
        ExecutorHolder.execute { copyFiles(selected) }
    }

    /**
     * Runs on the executor thread. Each file is copied into importPath under a name from
     * FileManager.uniqueFilePath, and event type 28 is broadcast after each copy. Success is
     * posted only if every copy completes. An exception stops the loop and leaves earlier copies
     * in place. The finally block runs for both outcomes and posts onImportFinished after any
     * success post.
     */
    private fun copyFiles(selected: ArrayList<String>) {
        try {
            for (item in selected) {
                val source = File(item)
                val target = File(FileManager.uniqueFilePath(importPath, source.name))
                FileUtil.copy(source, target, false)
                EventNotifier.getInstance().notifyType(28)
            }
            MainHandler.get().post { onImportSuccess() }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("导入失败")
        } finally {
            importing = false
            MainHandler.get().post { onImportFinished() }
        }
    }

    private fun onImportSuccess() {
        ToastUtil.show("导入完成")
        finish()
    }

    private fun onImportFinished() {
        // By now onImportSuccess may already have finished the activity, so the loading dialog is
        // dismissed only while the activity is alive.
        if (ClickGuard.isActivityDead(this)) return
        dismissLoading()
    }
}
