/*
 * Shows one category's files as a list page, where tapping a row's child views either toggles
 * selection or opens the file. onViewCreated resolves the category, preferring the host activity's
 * selection state over the serialized argument, then wires the adapter and registers with
 * EventNotifier. onDestroyView unregisters it, so both steps run once per view. setUserVisible and
 * update share the isVisible flag: event-driven refreshes apply only while the page is visible,
 * and becoming visible again forces a redraw.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.quaritor.business.compress.activity.CompressCategoryActivity
import com.quaritor.business.compress.activity.ZipDetailActivity
import com.quaritor.business.compress.adapter.DocumentAdapter
import com.quaritor.business.compress.bean.CategoryBean
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.widget.CommonEmptyView
import com.quaritor.lscompress.R
import java.util.Observable
import java.util.Observer

class CategoryDocumentFragment : BasePresenterFragment(), Observer {

    private var mView: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: DocumentAdapter? = null
    private var mBean: CategoryBean? = null
    private var isVisible = false
    private var currentIndex = 0
    private var selectionCategory: CategoryProvider? = null

    companion object {
        /**
         * Keeps both indexes and the bean in the fragment arguments so they survive re-creation.
         * onViewCreated reads them back, defaulting the indexes to 0.
         */
        fun newInstance(index: Int, parentIndex: Int, bean: CategoryBean): CategoryDocumentFragment {
            val documentFragment = CategoryDocumentFragment()
            val args = Bundle()
            args.putInt("current_index", index)
            args.putInt("parent_index", parentIndex)
            args.putSerializable("category_bean", bean)
            documentFragment.arguments = args
            return documentFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        mView = inflater.inflate(R.layout.bn, container, false)
        // Kept so onViewCreated can look up the RecyclerView through mView.
        return mView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentIndex = arguments?.getInt("current_index", 0) ?: 0
        val parentIndex = arguments?.getInt("parent_index", 0) ?: 0
        if (activity is CompressCategoryActivity) {
            selectionCategory = (activity as CompressCategoryActivity).getSelectionState()
        }
        // Null when no selection provider was found, which leads to the argument fallback below.
        val categories = selectionCategory?.getCategoryList(parentIndex)
        // Under another host than CompressCategoryActivity the page shows its category_bean argument.
        mBean = if (categories != null) CategoryUtils.getCategory(categories, currentIndex)
                else arguments?.getSerializable("category_bean") as? CategoryBean
        mRecyclerView = mView?.findViewById(R.id.kp)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = DocumentAdapter()
        mRecyclerView?.adapter = mAdapter
        // One child view toggles the item's selection, the other opens the file
        mAdapter?.setOnItemChildClickListener(OnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view1: View, position: Int ->
            val fileBean = baseQuickAdapter.getItem(position) as? FileBean ?: return@OnItemChildClickListener
            // Flipping isSelected changes the FileBean held by the adapter in place.
            // notifyType(33) then tells other observers that the selection changed.
            if (view1.id == R.id.gu) {
                fileBean.isSelected = !fileBean.isSelected
                baseQuickAdapter.notifyItemChanged(position)
                EventNotifier.getInstance().notifyType(33)
            } else if (view1.id == R.id.l1) {
                // A tap that ClickGuard treats as too fast is dropped, so the same screen is not
                // opened twice.
                if (ClickGuard.isFastClick()) {
                    return@OnItemChildClickListener
                }
                // ZIP, 7Z and RAR files go to ZipDetailActivity, and every other type is handed to
                // MediaFileHelper.
                if (fileBean.type != FileBean.TYPE_ZIP && fileBean.type != FileBean.TYPE_7Z && fileBean.type != FileBean.TYPE_RAR) {
                    MediaFileHelper.openFile(activity, fileBean.absolutePath)
                } else {
                    ZipDetailActivity.start(activity, fileBean.absolutePath, "23")
                }
            }
        })
        activity?.let { mAdapter?.setEmptyView(CommonEmptyView(it)) }
        // When the category has no files, the CommonEmptyView is shown instead of rows.
        mAdapter?.isUseEmpty = true
        mAdapter?.setNewData(mBean?.fileBeanList)
        // Registered only after mAdapter exists, since update uses it.
        EventNotifier.getInstance().addObserver(this)
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        // A repeated call with the same value does nothing, so the list is redrawn only when the
        // page goes from hidden to visible.
        if (isVisible == isVisibleToUser) {
            return
        }
        isVisible = isVisibleToUser
        if (isVisibleToUser) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops update from touching the adapter after this fragment's views are destroyed.
        EventNotifier.getInstance().deleteObserver(this)
    }

    override fun update(observable: Observable, data: Any) {
        if (data !is EventMessage) {
            return
        }
        // Other message types, and any message that arrives while hidden, are ignored. A hidden
        // page catches up through the redraw in setUserVisible.
        if (data.type == 27 && isVisible) {
            mAdapter?.notifyDataSetChanged()
        }
    }
}
