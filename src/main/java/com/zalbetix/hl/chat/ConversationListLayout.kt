/*
 * RecyclerView for the conversation list. init gives it a vertical layout with dividers and links
 * the ConversationListAdapter back to this view. The adapter then reads the two click listeners
 * when a row or avatar is tapped.
 */
package com.zalbetix.hl.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 * The IM conversation list; rows come from a ConversationListAdapter, taps go to the listeners.
 */
class ConversationListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    interface OnAvatarClickListener {
        fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo)
    }

    /**
     * Internal so the adapter can read them; each setter replaces the previous listener.
     */
    internal var avatarClickListener: OnAvatarClickListener? = null
    internal var itemClickListener: OnItemClickListener? = null

    /**
     * Call after the adapter is set.
     */
    fun init() {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        (adapter as ConversationListAdapter).listLayout = this
    }

    fun setOnAvatarClickListener(listener: OnAvatarClickListener) {
        avatarClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }
}
