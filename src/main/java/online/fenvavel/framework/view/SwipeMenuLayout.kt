/*
 * Lays child 0 out at the origin and the remaining visible children in a row past its right edge.
 * The menu is revealed by scrolling this view horizontally between 0 and menuWidth.
 * onInterceptTouchEvent and onTouchEvent share the down point, last x, dragging and tapToClose,
 * and startDrag decides when a move becomes a swipe. The companion weak reference records the
 * single open row, so a down on any other row closes it. A row detached from the window closes at
 * once.
 */
package online.fenvavel.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * A row whose first child is the content and whose other children form a menu to its right.
 * A left swipe reveals the menu; a right swipe, or a tap on the content or on another row, closes it.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by all rows; the weak reference does not keep a removed row alive.
         */
        private var opened: WeakReference<SwipeMenuLayout>? = null
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = OverScroller(context)
    private var swipeEnable = true
    /**
     * The sum of visible menu widths and the furthest scrollX can reach.
     */
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false
    /**
     * Set when a down lands on the visible content of an open row; that gesture then only closes
     * the menu.
     */
    private var tapToClose = false

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) close(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val content = getChildAt(0)
        // The content takes the parent's specs; its height becomes the row height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight
        menuWidth = 0
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            // Each menu is as wide as its own layout width allows without a limit, and exactly as
            // tall as the content. Two 80px menus give a menuWidth of 160.
            menu.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.layoutParams.width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            menuWidth += menu.measuredWidth
        }
        // The row's own size follows the content only; the menus lie beyond its right edge and
        // appear by scrolling.
        setMeasuredDimension(
            resolveSize(content.measuredWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val content = getChildAt(0)
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        var left = content.measuredWidth
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            // Menus go left to right from the content's edge: with content 1080 wide, 80px menus
            // sit at 1080–1160 and 1160–1240.
            menu.layout(left, 0, left + menu.measuredWidth, menu.measuredHeight)
            left += menu.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
                tapToClose = false
                // Any other open row closes, animated, on the first touch of this one.
                opened?.get()?.let { if (it !== this) it.close(true) }
                // While open, a touch on the visible part of the content only closes the menu.
                if (scrollX > 0 && ev.x + scrollX < getChildAt(0).measuredWidth) {
                    // Adding scrollX converts the touch to content coordinates: open by 160, a
                    // touch at 500 maps to 660 < 1080, so the touch is stolen and the content's
                    // click never fires.
                    tapToClose = true
                    return true
                }
            }
            // Only a move that becomes a horizontal drag is intercepted; taps and vertical moves
            // still reach the children.
            MotionEvent.ACTION_MOVE -> return startDrag(ev)
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down reaches here when it was intercepted or no child took it, so the origin
                // must be recorded again.
                downX = ev.x
                downY = ev.y
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging || startDrag(ev)) {
                    // Moving the finger left raises scrollX, clamped to the menu: scrollX 40, last
                    // x 300 and new x 280 give 60.
                    scrollTo((scrollX + lastX - ev.x).toInt().coerceIn(0, menuWidth), 0)
                    lastX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // A release past half opens the menu, otherwise it closes: with menuWidth 160,
                    // scrollX 90 opens.
                    if (scrollX > menuWidth / 2) open() else close(true)
                    return true
                }
                if (tapToClose) {
                    tapToClose = false
                    close(true)
                    return true
                }
            }
        }
        // All other events get View's normal press and click handling unless the gesture only
        // closes the menu; returning true keeps the rest of the gesture coming here.
        if (!tapToClose) super.onTouchEvent(ev)
        return true
    }

    private fun startDrag(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        // A drag needs swiping enabled, horizontal travel beyond the touch slop, and more
        // horizontal than vertical travel.
        if (!swipeEnable || abs(dx) <= touchSlop || abs(dx) <= abs(ev.y - downY)) return false
        dragging = true
        tapToClose = false
        lastX = ev.x
        // Stops ancestors such as a scrolling list from taking over the gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
        // The content loses its pressed state once the row is dragged.
        val cancel = MotionEvent.obtain(ev)
        cancel.action = MotionEvent.ACTION_CANCEL
        super.onTouchEvent(cancel)
        cancel.recycle()
        return true
    }

    private fun open() {
        smoothScrollTo(menuWidth)
        // Recorded so the next down on another row closes this one.
        opened = WeakReference(this)
    }

    private fun close(smooth: Boolean) {
        if (smooth) smoothScrollTo(0) else {
            scroller.abortAnimation()
            scrollTo(0, 0)
        }
        // The record is cleared only if it still points at this row.
        if (opened?.get() === this) opened = null
    }

    private fun smoothScrollTo(x: Int) {
        // Animates from the current offset over 200 ms; computeScroll advances it frame by frame.
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        // Runs during drawing, moves to the scroller's current x and schedules another frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        // Closes without animation so a reattached row starts closed and is no longer recorded as
        // open.
        close(false)
        super.onDetachedFromWindow()
    }
}
