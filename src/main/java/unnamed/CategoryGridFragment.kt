/*
 * A fragment page that shows one CategoryBean's files in a three-column PictureAdapter grid.
 * onViewCreated picks the category, builds the grid and subscribes to EventNotifier; onDestroyView
 * unsubscribes. A child click either toggles a file's selection and broadcasts type 31, or opens
 * the file. setUserVisible and update both refresh through notifyDataSetChanged, and only while
 * the page is shown to the user.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.quaritor.business.compress.activity.CompressCategoryActivity
import com.quaritor.business.compress.activity.ZipDetailActivity
import com.quaritor.business.compress.adapter.PictureAdapter
import com.quaritor.business.compress.bean.CategoryBean
import com.quaritor.business.compress.bean.FileBean
import com.quaritor.common.view.widget.CommonEmptyView
import com.quaritor.lscompress.R
import java.util.Observable
import java.util.Observer

/**
 * Shows one category's files in a grid. It observes EventNotifier so it can redraw when the
 * selection changes somewhere else.
 */
class CategoryGridFragment : BasePresenterFragment(), Observer {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PictureAdapter? = null
    private var category: CategoryBean? = null
    /**
     * Starts false, so the first setUserVisible(true) refreshes the grid.
     */
    private var shownToUser = false
    /**
     * Index into the provider's category list. It stays 0 without arguments.
     */
    private var position = 0
    private var dataSource: CategoryProvider? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.bp, group, false)
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // getInt gives 0 when the key is missing.
        position = if (arguments != null) requireArguments().getInt("current_position") else 0
        var parentPosition = 0
        if (arguments != null) {
            // newInstance stores this with putSerializable. getInt still reads it, because the
            // stored value is an Integer.
            parentPosition = requireArguments().getInt("parent_position")
        }
        // dataSource is set only when the host is a CompressCategoryActivity. Otherwise the grid
        // shows the category_bean argument.
        if (hostActivity is CompressCategoryActivity) {
            dataSource = (hostActivity as CompressCategoryActivity).getSelectionState()
        }
        // When the provider gives no list, or no entry at position, the elvis below falls back to
        // the category_bean argument. category is null only when that argument is missing too.
        val list = dataSource?.getCategoryList(parentPosition)
        // getOrNull leaves category null when position is outside the list. setNewData then
        // receives null and useEmpty shows the empty view.
        category = list?.getOrNull(position) ?: arguments?.getSerializable("category_bean") as? CategoryBean
        recyclerView = rootView?.findViewById<RecyclerView>(R.id.kp)
        // 3 dp of spacing is converted to pixels for the current screen density.
        recyclerView?.addItemDecoration(GridSpacingDecoration(DensityUtil.dpToPx(3)))
        recyclerView?.setLayoutManager(GridLayoutManager(context, 3))
        adapter = PictureAdapter()
        recyclerView?.setAdapter(adapter)
        adapter?.setOnItemChildClickListener(OnItemChildClickListener
        { adapter: BaseQuickAdapter<*, *>, view1: View, position: Int ->
            onItemChildClick(adapter, view1, position)
        })
        // Without a host activity, no empty view is set.
        if (hostActivity != null) {
            adapter?.setEmptyView(CommonEmptyView(hostActivity))
        }
        // With useEmpty on, an empty or null list shows the empty view instead of a blank grid.
        adapter?.isUseEmpty = true
        adapter?.setNewData(category?.fileBeanList)
        // Registered here and removed in onDestroyView, so the notifier does not keep calling into
        // a destroyed view.
        EventNotifier.getInstance().addObserver(this)
    }

    override fun setUserVisible(visible: Boolean) {
        super.setUserVisible(visible)
        // Repeated calls with the same visibility are ignored, so the refresh runs only on a
        // hidden-to-visible transition.
        if (shownToUser == visible) {
            return
        }
        shownToUser = visible
        if (shownToUser) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventNotifier.getInstance().deleteObserver(this)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks on a position whose item is not a FileBean are ignored.
        val item = adapter.getItem(position) as? FileBean ?: return
        if (view.getId() == R.id.gu) {
            item.isSelected = !item.isSelected
            // Only the tapped cell is redrawn.
            adapter.notifyItemChanged(position)
            // A toggle broadcasts type 31 so other listeners can recount the selection.
            EventNotifier.getInstance().notifyType(31)
        } else if (view.getId() == R.id.l1) {
            // Rapid repeat taps are dropped so the same file is not opened twice.
            if (ClickGuard.isFastClick()) {
                return
            }
            // Types 1, 2 and 3 open in ZipDetailActivity. Every other type goes to
            // MediaFileHelper.openFile.
            if (item.type == FileBean.TYPE_ZIP || item.type == FileBean.TYPE_7Z
                || item.type == FileBean.TYPE_RAR
            ) {
                // Opens the archive screen with the file path and the fixed argument "19".
                ZipDetailActivity.start(hostActivity, item.absolutePath, "19")
            } else {
                MediaFileHelper.openFile(hostActivity, item.absolutePath)
            }
        }
    }

    override fun update(observable: Observable, data: Any) {
        // Notifications whose data is not an EventMessage are ignored.
        if (data !is EventMessage) {
            return
        }
        val message: EventMessage = data
        // Type 25 redraws only a visible page. Hidden pages catch up in setUserVisible when they
        // are shown.
        if (message.type == 25 && shownToUser) {
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        fun newInstance(
            position: Int,
            parentPosition: Int,
            category: CategoryBean?
        ): CategoryGridFragment {
            val fragment = CategoryGridFragment()
            val args = Bundle()
            args.putInt("current_position", position)
            args.putSerializable("parent_position", parentPosition)
            args.putSerializable("category_bean", category)
            fragment.arguments = args
            return fragment
        }
    }
}
