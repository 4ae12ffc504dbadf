/*
 * Extends LinearLayoutManager with a PagerSnapHelper and a child attach listener, both hooked up
 * when it joins a RecyclerView. Each scroll step is stored in drift before scrolling. The attach
 * listener reports the first page laid out and, from drift, the direction in which each detached
 * page left. When scrolling settles, the snapped page is reported with a flag that marks the last
 * item.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows one page per screen, snapping to it, and reports the first page laid out, each page
 * settled on and each page scrolled away.
 */
class VideoLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * When no listener is set, page events are dropped.
     */
    var onViewPagerListener: OnViewPagerListener? = null
    private val snapHelper = PagerSnapHelper()
    // The last scroll step; not negative means towards the next page
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // A single attached child means the first page of a fresh layout has just appeared.
            if (childCount == 1) {
                onViewPagerListener?.onInitComplete(view)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // The first argument is true when the latest step was zero or towards the next page;
            // the position is that of the leaving page.
            onViewPagerListener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The snap helper makes scrolls and flings come to rest on one whole page.
        snapHelper.attachToRecyclerView(view)
        // This listener is registered here and removed when detached, so it stays tied to the
        // current RecyclerView.
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(attachListener)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no child to snap to, such as an empty list, nothing is reported.
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // The flag is true only for the final item: with 5 items, position 4.
            onViewPagerListener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Recorded before the scroll, so pages that detach during this step see its direction.
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
