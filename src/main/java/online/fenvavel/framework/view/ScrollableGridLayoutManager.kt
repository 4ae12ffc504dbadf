package online.fenvavel.framework.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that does not scroll by itself when scrollable is false, e.g. inside another scrolling view.
 */
class ScrollableGridLayoutManager(
    context: Context,
    spanCount: Int,
    private val scrollable: Boolean
) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean {
        return scrollable && super.canScrollVertically()
    }
}
