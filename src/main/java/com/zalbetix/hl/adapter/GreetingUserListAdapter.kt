/*
 * Shows greeting candidates, binding each UserInfo to the greeting_user_info layout through
 * BR.Item.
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

class GreetingUserListAdapter(context: Context): BasicModelAdapter<UserInfo, GreetingUserListAdapter.GreetingUserInfoViewHolder>(context) {

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.greeting_user_info, parent, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): GreetingUserInfoViewHolder {
        // greeting_check is marked selected once, when the holder is created, and binding never
        // resets it, so a recycled row keeps whatever selected state its view last had.
        itemView.findViewById<View>(R.id.greeting_check)?.isSelected = true
        return GreetingUserInfoViewHolder(itemView)
    }

    override fun onViewHolderBind(holder: GreetingUserInfoViewHolder, position: Int) {
        val info = items[position]
        // The !! means the layout has to produce a data binding, or binding throws.
        holder.dataBinding!!.setVariable(BR.Item, info)
    }

    class GreetingUserInfoViewHolder(itemView: View) : BasicItemViewHolder(itemView)
}
