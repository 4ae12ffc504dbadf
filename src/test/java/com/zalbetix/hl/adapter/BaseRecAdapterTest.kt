/*
 * Exercises BaseRecAdapter through a minimal NameAdapter subclass bound to a real RecyclerView. It
 * covers replacing and appending data, click and long-click listeners receiving adapter positions,
 * and the change notification sent when the data is emptied.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseRecAdapterTest {

    class NameAdapter(context: Context) : BaseRecAdapter<String, BaseRecViewHolder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseRecViewHolder(getViewByRes(android.R.layout.simple_list_item_1)).also { bindListener(it) }

        override fun onBindViewHolder(holder: BaseRecViewHolder, item: String, position: Int) {
            (holder.itemView as TextView).text = item
        }
    }

    @Test
    fun showsItsDataAndReportsClickedPositions() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = NameAdapter(app)
        // Long clicks are recorded as negative positions so one list holds both kinds in order,
        // and position 0 is not clicked because it would read the same either way.
        val clicks = mutableListOf<Int>()
        adapter.setItemClickListener(object : BaseRecAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecAdapter<*, *>, view: View, position: Int) {
                clicks += position
            }
        })
        adapter.setItemLongClickListener(object : BaseRecAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseRecAdapter<*, *>, view: View, position: Int): Boolean {
                clicks += -position
                return true
            }
        })
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        // Each row fills the list, so the row on screen is the one scrolled to.
        fun row(position: Int): TextView {
            // Measuring and laying out at 480x800 by hand makes the RecyclerView create and bind
            // rows without being attached to a window.
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return list.getChildAt(0) as TextView
        }
        adapter.setNewData(listOf("a", "b"))
        adapter.appendData(listOf("c"))
        // Appending an empty list must leave the three items as they were.
        adapter.appendData(emptyList())
        assertEquals(3, adapter.itemCount)
        assertEquals(listOf("a", 800), row(0).let { listOf(it.text.toString(), it.height) })
        row(2).performClick()
        assertEquals("c", row(2).text.toString())
        row(1).performLongClick()
        // A click on row 2 gives 2 and a long click on row 1 gives -1, in that order.
        assertEquals(listOf(2, -1), clicks)
        adapter.setNewData(listOf("d"))
        assertEquals(listOf(1, "d"), listOf(adapter.itemCount, row(0).text.toString()))
        // A refresh that answers nothing empties the list on screen.
        var changes = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        adapter.setNewData(emptyList())
        // Emptying the list must send exactly one onChanged, a full data-set change, and leave
        // zero items.
        assertEquals(listOf(0, 1), listOf(adapter.itemCount, changes))
    }
}
