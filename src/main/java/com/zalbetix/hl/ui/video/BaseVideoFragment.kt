/*
 * Base fragment for video screens that passes its layout resource to BasicFragment and records the
 * attached context, the created root view and whether the fragment is currently shown.
 */
package com.zalbetix.hl.ui.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import online.fenvavel.framework.fragment.BasicFragment

abstract class BaseVideoFragment : BasicFragment {
    /**
     * Changes only on hide/show transitions, so it stays false until the first onHiddenChanged
     * call, even while the fragment is already on screen.
     */
    var isUIVisible = false
    private var rootView: View? = null
    private var mContext: Context? = null

    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isUIVisible = !hidden
    }
}
