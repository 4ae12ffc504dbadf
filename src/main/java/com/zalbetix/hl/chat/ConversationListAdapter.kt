/*
 * Binds the rows of the conversation list from the data source of a ConversationProvider. Setting
 * the provider reloads every row. Taps on a row or on its avatar go to listeners held by the
 * owning ConversationListLayout, which links itself in through listLayout.
 */
package com.zalbetix.hl.chat

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.zalbetix.hl.R
import online.fenvavel.framework.ImageUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the conversation list: peer avatar, name, last message, time and unread badge.
 */
class ConversationListAdapter : RecyclerView.Adapter<ConversationListAdapter.ConversationViewHolder>() {

    /**
     * Set by ConversationListLayout.init; while it is null, taps are ignored.
     */
    internal var listLayout: ConversationListLayout? = null

    var dataProvider: ConversationProvider? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * With no provider the list is empty, so rows are only bound once a provider is set.
     */
    override fun getItemCount(): Int = dataProvider?.dataSource?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        return ConversationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.conversation_item, parent, false))
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        val info = dataProvider!!.dataSource[position]
        Glide.with(holder.icon).load(ImageUtils.checkUrl(info.iconUrl)).into(holder.icon)
        holder.title.text = info.title
        holder.lastMessage.text = info.lastMessage
        // The stored time is in seconds, while formatTime expects milliseconds.
        holder.time.text = formatTime(info.lastMessageTime * 1000)
        if (info.unRead > 0) {
            // For example, 5 shows "5", 150 shows "99+", and 0 hides the badge.
            holder.unread.text = if (info.unRead > 99) "99+" else info.unRead.toString()
            holder.unread.visibility = View.VISIBLE
        } else {
            // Holders are recycled, so the badge must be hidden explicitly or a stale count would
            // remain.
            holder.unread.visibility = View.GONE
        }
        holder.icon.setOnClickListener {
            // The position is read at tap time, so it is current even after rows move; info is the
            // item captured at bind.
            listLayout?.avatarClickListener?.onItemClick(it, holder.adapterPosition, info)
        }
        holder.itemView.setOnClickListener {
            listLayout?.itemClickListener?.onItemClick(it, holder.adapterPosition, info)
        }
    }

    // Today's messages show the time of day, older ones the date.
    private fun formatTime(millis: Long): String {
        // A new formatter is made on each call, using the default locale.
        val pattern = if (DateUtils.isToday(millis)) "HH:mm" else "MM-dd"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.conversation_icon)
        val title: TextView = itemView.findViewById(R.id.conversation_title)
        val lastMessage: TextView = itemView.findViewById(R.id.conversation_last_msg)
        val time: TextView = itemView.findViewById(R.id.conversation_time)
        val unread: TextView = itemView.findViewById(R.id.conversation_unread)
    }
}
