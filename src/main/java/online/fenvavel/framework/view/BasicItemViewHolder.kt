/*
 * A ViewHolder that gives each row an optional data binding and one click listener. The listener
 * receives the holder and its adapter position.
 */
package online.fenvavel.framework.view

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BasicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var listener: OnItemClickListener? = null
        private set

    /**
     * Null for rows that are not binding layouts, such as the plain empty view.
     */
    val dataBinding: ViewDataBinding? = DataBindingUtil.getBinding<ViewDataBinding>(itemView)
        ?: if (itemView.tag is String) DataBindingUtil.bind<ViewDataBinding>(itemView) else null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
        // The listener is read at click time, so a later call replaces it. adapterPosition is
        // NO_POSITION while the row is being removed.
        itemView.setOnClickListener { this.listener?.onItemClick(this, adapterPosition) }
    }

    interface OnItemClickListener {
        fun onItemClick(holder: BasicItemViewHolder, position: Int)
    }
}
