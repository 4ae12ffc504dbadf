/*
 * Shows UserInfo rows in the v_user_info layout with no click handling of its own. Each bind
 * passes the user at that position to the layout's Item variable.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalbetix.hl.BR
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo

import online.fenvavel.framework.adapter.BasicModelAdapter
import online.fenvavel.framework.view.BasicItemViewHolder

class UserListAdapter(context: Context): BasicModelAdapter<UserInfo, UserListAdapter.UserInfoViewHolder>(context) {

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.v_user_info, parent, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): UserInfoViewHolder {
        return UserInfoViewHolder(itemView)
    }

    override fun onViewHolderBind(holder: UserInfoViewHolder, position: Int) {
        val info = items[position]
        // dataBinding is asserted non-null, so v_user_info must be a data-binding layout or this
        // bind throws.
        holder.dataBinding!!.setVariable(BR.Item, info)
    }

    class UserInfoViewHolder(itemView: View) : BasicItemViewHolder(itemView)
}
