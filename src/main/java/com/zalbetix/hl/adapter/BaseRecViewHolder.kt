package com.zalbetix.hl.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView ViewHolder
 */
open class BaseRecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
