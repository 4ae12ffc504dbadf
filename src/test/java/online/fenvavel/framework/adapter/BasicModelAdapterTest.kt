/*
 * Drives the shared adapter base through NotificationInfoListAdapter and UserListAdapter on real
 * RecyclerViews. With no items, one 暂无数据 row shows, and setting, appending and clearing items
 * redraw the rows. A click reports the row's position. In a two-span grid, two items share a line
 * while the empty row spans the whole width.
 */
package online.fenvavel.framework.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.adapter.NotificationInfoListAdapter
import com.zalbetix.hl.adapter.UserListAdapter
import com.zalbetix.hl.model.NotificationInfo
import com.zalbetix.hl.model.UserInfo
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.ScrollableGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class BasicModelAdapterTest : AppTestSupport() {

    private fun notice(title: String) = NotificationInfo().apply { this.title = title; content = "内容" }

    @Test
    fun emptyViewResetAppendClickAndClear() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = NotificationInfoListAdapter(activity)
        adapter.setupWithRecyclerView(list)
        var clicked = -1
        adapter.onItemClickListener = object : BasicItemViewHolder.OnItemClickListener {
            override fun onItemClick(holder: BasicItemViewHolder, position: Int) {
                clicked = position
            }
        }
        // Measures and lays out the list at 720x2000 so that rows exist before the texts are read.
        // The filter drops each row's fixed content and 查看详情 texts, leaving only the titles.
        fun titles(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 2000)
            waitFor { true }
            return texts(list).filter { it != "内容" && it != "查看详情" }
        }
        assertEquals(listOf("暂无数据"), titles())

        adapter.items = mutableListOf(notice("一"), notice("二"))
        assertEquals(listOf("一", "二"), titles())
        adapter.appendItems(listOf(notice("三")))
        assertEquals(listOf("一", "二", "三"), titles())
        // Child 2 is the third row, 三, so position 2 is reported.
        list.getChildAt(2).performClick()
        assertEquals(2, clicked)

        // Both an empty list and clear() bring the empty row back.
        adapter.items = mutableListOf()
        assertEquals(listOf("暂无数据"), titles())
        adapter.items = mutableListOf(notice("四"))
        assertEquals(listOf("四"), titles())
        adapter.clear()
        assertEquals(listOf("暂无数据"), titles())
    }

    @Test
    fun appendingToTheEmptyViewShowsTheRowsInTheGridsSpansAndClearingShowsItAcrossThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = ScrollableGridLayoutManager(activity, 2, false) }
        activity.setContentView(list)
        val adapter = UserListAdapter(activity)
        adapter.setupWithRecyclerView(list)
        // Before any items, the grid holds a single child: the empty row.
        waitFor { list.childCount == 1 }
        adapter.appendItems(listOf(UserInfo().apply { nickName = "甲" }, UserInfo().apply { nickName = "乙" }))
        waitFor("two rows") { list.childCount == 2 }
        assertEquals(listOf("甲", "乙"), (0..1).map { texts(list.getChildAt(it)).first { it in listOf("甲", "乙") } })
        // Equal tops mean the two users sit side by side in the grid's two spans.
        assertEquals(list.getChildAt(0).top, list.getChildAt(1).top)
        adapter.clear()
        await("empty view") { list.childCount == 1 && texts(list) == listOf("暂无数据") }
        // After clear, the empty row takes the full list width, not one span.
        assertEquals(list.width, list.getChildAt(0).width)
    }
}
