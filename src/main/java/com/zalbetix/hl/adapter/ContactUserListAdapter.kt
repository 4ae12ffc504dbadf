/*
 * Lists users with a swipe-out menu whose single button depends on type: 1 deletes a recent
 * visitor, 2 unfollows and 4 unblocks. Each of these goes through a RequestInterface call whose
 * observer removes the row from items on a successful response. Any other type, including the
 * default 0, gets the fallback label, swiping turned off and no request. Row data reaches the
 * layout by data binding through BR.Item, and taps on the item_view area go to the holder's
 * listener with its adapter position.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalbetix.hl.BR
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver

import online.fenvavel.framework.adapter.BasicModelAdapter
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.SwipeMenuLayout

class ContactUserListAdapter(context: Context): BasicModelAdapter<UserInfo, ContactUserListAdapter.ContactUserInfoViewHolder>(context) {
    var type = 0

    init {
        emptyLayoutResId = R.layout.view_contact_empty_view
    }

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.v_contact_user_info, parent, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): ContactUserInfoViewHolder {
        return ContactUserInfoViewHolder(itemView)
    }

    override fun onViewHolderBind(holder: ContactUserInfoViewHolder, position: Int) {
        val info = items[position]
        val deleteMenu = holder.itemView.findViewById<TextView>(R.id.menu_delete)
        // Type, position and user id are stored as view tags and read back inside the click
        // handler, so a click always uses the values from the latest bind of this recycled view.
        deleteMenu.setTag(R.id.Tag_MenuType, type)
        deleteMenu.setTag(R.id.Tag_Position, position)
        deleteMenu.setTag(R.id.Tag_UserId, info.id)
        deleteMenu.setOnClickListener {
            val menuType = deleteMenu.getTag(R.id.Tag_MenuType) as Int
            val tagPosition = deleteMenu.getTag(R.id.Tag_Position) as Int
            val userId = deleteMenu.getTag(R.id.Tag_UserId) as Long

            val observer = object : HLBasicObserver<BaseResponse>(mContext, true) {
                override fun doNext(t: BaseResponse) {
                    super.doNext(t)
                    if (t.isStatusSuccess()) {
                        // For example, with five items and a success at position 1, that item is
                        // removed and rows 1 to 3 of the remaining four are rebound.
                        items.removeAt(tagPosition)
                        notifyItemRemoved(tagPosition)
                        // rebind the following rows so their position tags stay current
                        notifyItemRangeChanged(tagPosition, items.size - tagPosition)
                    }
                }
            }
            when (menuType) {
                1 -> { RequestInterface.recentVisitorDelete(userId, observer) }
                2 -> { RequestInterface.userFollow(userId, true, observer) }
                4 -> { RequestInterface.userBlock(userId, false, observer) }
            }

        }
        holder.itemView.findViewById<TextView>(R.id.menu_delete).text = when(type) {
            2 -> { "取消关注" }
            4 -> { "取消拉黑" }
            else -> { "删除" }
        }

        holder.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout).setSwipeEnable(type == 1 || type == 2 || type == 4)
        holder.dataBinding!!.setVariable(BR.Item, info)
    }

    class ContactUserInfoViewHolder(itemView: View) : BasicItemViewHolder(itemView) {
        init {
            // The ?. call leaves a row without an item_view with no click handler.
            itemView.findViewById<ConstraintLayout>(R.id.item_view)?.setOnClickListener {
                listener?.onItemClick(this, adapterPosition)
            }
        }
    }
}
