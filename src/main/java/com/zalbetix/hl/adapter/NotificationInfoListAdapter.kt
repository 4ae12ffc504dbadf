/*
 * Shows NotificationInfo rows in the v_notification_info layout. Creating a holder only wraps the
 * inflated view, and binding passes the model at that position to the layout through BR.Item.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalbetix.hl.BR
import com.zalbetix.hl.R
import com.zalbetix.hl.model.NotificationInfo

import online.fenvavel.framework.adapter.BasicModelAdapter
import online.fenvavel.framework.view.BasicItemViewHolder

class NotificationInfoListAdapter(context: Context): BasicModelAdapter<NotificationInfo, NotificationInfoListAdapter.NotificationInfoViewHolder>(context) {

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        // Inflating with the parent but with attachToRoot false keeps the layout params from the
        // XML root and leaves attaching the view to RecyclerView.
        return inflater.inflate(R.layout.v_notification_info, parent, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): NotificationInfoViewHolder {
        return NotificationInfoViewHolder(itemView)
    }

    override fun onViewHolderBind(holder: NotificationInfoViewHolder, position: Int) {
        val info = items[position]
        holder.dataBinding!!.setVariable(BR.Item, info)
    }

    class NotificationInfoViewHolder(itemView: View) : BasicItemViewHolder(itemView)
}
