/*
 * Backs a RecyclerView with one mutable list of BasicModel items and, when enabled, shows a single
 * placeholder row while that list is empty. Subclasses supply item views, view holders and
 * binding. The base class routes the placeholder type to an inflated empty layout and skips
 * binding it. setupWithRecyclerView must run first, because it stores the view and saves a
 * GridLayoutManager's span count. appendItems, the items setter and clear then switch between
 * placeholder and real rows with matching notifications, cutting the grid to one span while only
 * the placeholder shows.
 */
package online.fenvavel.framework.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import online.fenvavel.framework.R
import online.fenvavel.framework.model.BasicModel
import online.fenvavel.framework.view.BasicItemViewHolder

abstract class BasicModelAdapter<T : BasicModel, VH : BasicItemViewHolder> @JvmOverloads constructor(
    val mContext: Context,
    private val enableEmptyView: Boolean = true
) : RecyclerView.Adapter<VH>() {

    /**
     * The empty type is negative, so it never collides with the 0 that the default getItemViewType
     * returns for real rows.
     */
    companion object {
        /**
         * 当列表为空时，状态视图的type
         */
        const val VIEW_TYPE_EMPTY = -0x100
    }

    /**
     * RecyclerView的布局管理器为GridLayoutManager时持有其引用
     */
    private var gridLayoutManager: GridLayoutManager? = null

    var onItemClickListener: BasicItemViewHolder.OnItemClickListener? = null

    protected lateinit var recyclerView: RecyclerView

    /**
     * 当列表为空时，状态视图的layout
     */
    protected var emptyLayoutResId: Int = R.layout.view_empty_view

    /**
     * 如果布局管理器是 GridLayoutManager，则此整数值为默认情况下子项将跨越的跨度数
     */
    private var defaultSpanCount = 1

    /**
     * The items getter hands out this same list, so edits made through it send no change
     * notifications.
     */
    private val itemList: MutableList<T> = mutableListOf()

    open fun setupWithRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager is GridLayoutManager) {
            this.gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        }
        gridLayoutManager?.let {
            this.defaultSpanCount = it.spanCount
            // The real span count is saved before this so the items setter can restore it. While
            // only the empty view shows, the grid is cut to one span so that view fills the row.
            if (enableEmptyView && realCount == 0) {
                it.spanCount = 1
            }
        }
        recyclerView.adapter = this
        this.recyclerView = recyclerView
    }

    /**
     * 追加列表数据
     */
    fun appendItems(items: List<T>?) {
        // Null or empty input returns with no notification, so a showing placeholder stays in
        // place.
        if (items.isNullOrEmpty()) {
            return
        }
        // Example: with 5 items, appending 2 inserts at positions 5 and 6; with 0 items and the
        // placeholder on, row 0 is removed first and the new rows then take positions 0 and 1.
        val positionStart: Int = realCount
        val itemCount = items.size
        // The empty view's row goes first, and the grid gets its own span count back.
        if (enableEmptyView && positionStart == 0) {
            gridLayoutManager?.spanCount = defaultSpanCount
            notifyItemRemoved(0)
        }
        this.itemList.addAll(items)
        notifyItemRangeInserted(positionStart, itemCount)
    }

    /**
     * 重置列表数据
     */
    var items: MutableList<T>
        get() = itemList
        set(value) {
            // This reads itemCount, not realCount, so a showing placeholder row is counted and
            // removed as well.
            val currentItemCount = itemCount
            if (currentItemCount > 0) {
                this.itemList.clear()
                notifyItemRangeRemoved(0, currentItemCount)
            }

            // An empty list leaves the grid at one span; only the empty view row comes back.
            if (value.size == 0) {
                // This runs even when the placeholder is off, leaving a grid at one span with no
                // rows.
                gridLayoutManager?.spanCount = 1
                if (enableEmptyView) notifyItemInserted(0)
                return
            }
            gridLayoutManager?.spanCount = defaultSpanCount;
            this.itemList.addAll(value)
            notifyItemRangeInserted(0, this.itemList.size)
        }

    /**
     * 清空列表数据
     */
    fun clear() {
        val realCount = realCount
        this.itemList.clear()
        notifyItemRangeRemoved(0, realCount)
        // The grid drops to one span for the empty view, as in setupWithRecyclerView.
        if (enableEmptyView) gridLayoutManager?.spanCount = 1
        // The placeholder comes back only when rows were really removed; clearing an already empty
        // list notifies an empty range and keeps the existing placeholder row.
        if (enableEmptyView && realCount > 0) notifyItemInserted(0)
    }

    abstract fun onCreateItemView(
        inflater: LayoutInflater,
        parent: ViewGroup, viewType: Int
    ): View

    /**
     * ViewHolder需重写方法
     */
    abstract fun onCreateViewHolder(itemView: View, viewType: Int): VH

    abstract fun onViewHolderBind(holder: VH, position: Int)

    override fun getItemViewType(position: Int): Int {
        return if (enableEmptyView && realCount == 0) {
            VIEW_TYPE_EMPTY
        } else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return if (enableEmptyView && realCount == 0) 1 else realCount
        // 当list为空时，始终是count为1的状态视图
    }

    val realCount: Int
        get() = itemList.size

    protected val inflater: LayoutInflater
        get() = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        var itemView: View? = null
        // The placeholder view still passes through the subclass onCreateViewHolder, so
        // implementations must accept VIEW_TYPE_EMPTY.
        if (enableEmptyView && viewType == VIEW_TYPE_EMPTY) {
            itemView = inflater.inflate(emptyLayoutResId, parent, false)
        }
        val holder: VH = onCreateViewHolder(
            itemView ?: onCreateItemView(inflater, parent, viewType),
            viewType
        )
        // 为ViewHolder设置item的点击监听器
        if (viewType != VIEW_TYPE_EMPTY) {
            // The listener is read once here, so setting onItemClickListener later does not reach
            // holders already created.
            holder.setOnItemClickListener(onItemClickListener)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_EMPTY) {
            // 忽略要绑定的空状态视图
            return
        }

        // Positions map straight to itemList indexes, because the placeholder never coexists with
        // real rows.
        onViewHolderBind(holder, position)
    }

    override fun getItemId(position: Int): Long {
        // Returns -1, the value of RecyclerView.NO_ID, for every position.
        return -1
    }


}
