/*
 * Keeps a private list of T items, reports its size as the item count and hands each item with its
 * position to the subclass through the abstract three-argument onBindViewHolder. setNewData and
 * appendData are the only methods that change that list, and each notifies the whole RecyclerView.
 * Click and long-click listeners are stored on the adapter but attached to a row only when a
 * subclass calls bindListener, so they must be set before rows are bound.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView 通用 Adapter
 *
 *
 */
abstract class BaseRecAdapter<T : Any, K : BaseRecViewHolder>(protected val context: Context) :
        RecyclerView.Adapter<K>() {
    private val data = ArrayList<T>()
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null


    override fun onBindViewHolder(holder: K, position: Int) {
        onBindViewHolder(holder, data[position], position)
    }

    abstract fun onBindViewHolder(holder: K, item: T, position: Int)

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 通过layout_id获取 View
     * @param res layout_id
     * @return View
     */
    fun getViewByRes(@LayoutRes res: Int): View {
        // With a null root the inflated view gets no layout params from its XML root element, so
        // the caller or bindListener has to supply them.
        return LayoutInflater.from(context).inflate(res, null)
    }

    fun getViewByRes(@LayoutRes res: Int, parent: ViewGroup?): View {
        // With a non-null parent, LayoutInflater attaches the inflated view to it and returns the
        // parent rather than the inflated view.
        return LayoutInflater.from(context).inflate(res, parent)
    }


    protected fun bindListener(holder: K) {
        val itemView = holder.itemView
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (this.itemClickListener != null) {
            // layoutPosition is read when the click happens, so the callback gets the row's
            // current position even after items have shifted.
            itemView.setOnClickListener { v -> itemClickListener!!.onItemClick(this@BaseRecAdapter, v, holder.layoutPosition) }
        }
        if (this.itemLongClickListener != null) {
            itemView.setOnLongClickListener { v -> itemLongClickListener!!.onItemLongClick(this@BaseRecAdapter, v, holder.layoutPosition) }
        }
    }

    /**
     * With an empty list only the clear and its notification take effect, because appendData
     * returns early on an empty list.
     */
    open fun setNewData(list: List<T>) {
        this.data.clear()
        this.notifyDataSetChanged()
        this.appendData(list)
    }

    open fun appendData(list: List<T>) {
        if (list.isEmpty()) {
            return
        }
        this.data.addAll(list)
        this.notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun getItemClickListener() : OnItemClickListener? {
        return itemClickListener
    }
    fun setItemLongClickListener(itemLongClickListener: OnItemLongClickListener?) {
        this.itemLongClickListener = itemLongClickListener
    }
    fun getItemLongClickListener(): OnItemLongClickListener? {
        return itemLongClickListener
    }
    interface OnItemClickListener {

        fun onItemClick(adapter: BaseRecAdapter<*, *>, view: View, position: Int)
    }

    interface OnItemLongClickListener {

        fun onItemLongClick(adapter: BaseRecAdapter<*, *>, view: View, position: Int): Boolean
    }
}
