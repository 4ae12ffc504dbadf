/*
 * Declares callbacks for view pager setup, page release and page selection.
 */
package com.zalbetix.hl.view

import android.view.View

interface OnViewPagerListener {
    fun onInitComplete(view: View)
    fun onPageRelease(isNext: Boolean, position: Int)
    fun onPageSelected(position: Int, isBottom: Boolean)
}
