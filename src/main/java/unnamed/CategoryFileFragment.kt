/*
 * Shows the files of one category as a list where each row can be selected or opened. When the
 * view is created, the category is taken from the host activity's selection store using the parent
 * and current indexes, or from the bundled category when the store has none. The fragment
 * registers with the EventNotifier singleton in onViewCreated and unregisters in onDestroyView.
 * Events of type 26 redraw the list only while the page is marked visible, and toggling an item's
 * selection sends a type 32 notification.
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

class CategoryFileFragment : BasePresenterFragment(), Observer {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DocumentAdapter? = null
    /**
     * Holds the last value passed to setUserVisible, and decides whether refreshes happen now or
     * wait until the page is shown again.
     */
    private var userVisible = false
    private var currentIndex = 0
    private var categoryManager: CategoryProvider? = null
    private var category: CategoryBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        rootView = inflater.inflate(R.layout.bj, container, false)
        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key both give index 0, so a fragment built without
        // newInstance shows the first category of the first parent.
        currentIndex = arguments?.getInt("current_index", 0) ?: 0
        val parentIndex = arguments?.getInt("parent_index", 0) ?: 0
        val presenter = presenter
        // The selection store only comes from CompressCategoryActivity; under any other host the
        // page shows the category_bean its newInstance stored.
        if (presenter is CompressCategoryActivity) {
            categoryManager = presenter.selectionState
        }
        val categoryList = categoryManager?.getCategoryList(parentIndex)
        // The stored category is only a fallback. For example, with a list of 3 categories and
        // currentIndex 5, getOrNull returns null and the bundled category_bean is used instead.
        category = categoryList?.getOrNull(currentIndex) ?: arguments?.getSerializable("category_bean") as? CategoryBean
        recyclerView = rootView?.findViewById<RecyclerView>(R.id.kp)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        adapter = DocumentAdapter()
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener(
            OnItemChildClickListener { itemAdapter, clickedView, position ->
                handleChildClick(
                    itemAdapter,
                    clickedView,
                    position,
                )
            })
        // The empty view is only set when a host is present.
        presenter?.let { activity -> adapter?.setEmptyView(CommonEmptyView(activity)) }
        adapter?.isUseEmpty = true
        adapter?.setNewData(category?.fileBeanList)
        // This observer registration is paired with the removal in onDestroyView, so events reach
        // the fragment only while its view exists.
        EventNotifier.getInstance().addObserver(this)
    }

    override fun setUserVisible(userVisible: Boolean) {
        // Repeating the current value does nothing, so showing the page twice does not redraw the
        // list twice.
        if (this.userVisible == userVisible) return
        this.userVisible = userVisible
        if (this.userVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventNotifier.getInstance().deleteObserver(this)
    }

    override fun update(
        observable: Observable,
        data: Any,
    ) {
        if (data !is EventMessage) return
        // Events that arrive while the page is hidden are dropped, and the next
        // setUserVisible(true) redraws the list instead.
        if (data.type == 26 && userVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun handleChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // A position with no item, or an item that is not a FileBean, ends the click with no
        // effect.
        val data: FileBean = adapter.getItemOrNull(position) as? FileBean ?: return
        if (view.id == R.id.gu) {
            val selected = !data.isSelected
            // The flag is flipped on the item object itself, so the redraw of this row and any
            // listener reacting to type 32 see the new state.
            data.isSelected = selected
            adapter.notifyItemChanged(position)
            EventNotifier.getInstance().notifyType(32)
        } else if (view.id == R.id.l1) {
            // Repeated rapid taps on the open area are ignored, which avoids launching the same
            // screen more than once.
            if (ClickGuard.isFastClick()) return
            // Archive types open in the archive viewer, everything else in an external app
            if (data.type == FileBean.TYPE_ZIP || data.type == FileBean.TYPE_7Z || data.type == FileBean.TYPE_RAR) {
                ZipDetailActivity.start(presenter, data.absolutePath, "22")
            } else {
                MediaFileHelper.openFile(presenter, data.absolutePath)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            currentIndex: Int,
            parentIndex: Int,
            category: CategoryBean?,
        ): CategoryFileFragment {
            val fragment = CategoryFileFragment()
            // The keys written here must match the ones read in onViewCreated.
            val bundle = Bundle()
            bundle.putInt("current_index", currentIndex)
            bundle.putInt("parent_index", parentIndex)
            bundle.putSerializable("category_bean", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
