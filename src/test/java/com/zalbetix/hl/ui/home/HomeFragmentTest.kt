/*
 * Shared helpers that drive lists, touches and sliders as a finger would, followed by tests of the
 * home tab's user list, paging, filter sheet, city picker and banner. tapItem, dragUp, dragUntil
 * and tap are top-level extensions on AppTestSupport, so other test classes import them. The touch
 * helpers build MotionEvents that share one down time and dispatch them either at the root view or
 * at the target itself, so the layouts' own hit testing and scrolling run. The tests log in, wait
 * for the list to load, and compare the nicknames read back from the adapter.
 */
package com.zalbetix.hl.ui.home

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.RangeSeekBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.UserListAdapter
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.WebViewActivity
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import com.zalbetix.hl.view.CityWheelPicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Finds the fragment by the home menu id turned into a string tag; the cast fails with an
 * exception if that tab has not been added.
 */
val MainActivity.home get() = supportFragmentManager.findFragmentByTag(R.id.navigation_home.toString()) as HomeFragment

val HomeFragment.list get() = requireView().findViewById<RecyclerView>(R.id.list)

/**
 * Nicknames in adapter order; every item is cast to UserInfo, so any other item type in the
 * adapter makes this throw.
 */
fun HomeFragment.names() = (list.adapter as UserListAdapter).items.map { (it as UserInfo).nickName }

/** Scrolls to the item at [position] of a list and taps it (or its view [id]) as a finger would. */
fun AppTestSupport.tapItem(list: RecyclerView, position: Int, id: Int = View.NO_ID) {
    // Scrolling first makes the RecyclerView bind a holder for the position; without it an
    // off-screen position never gets a holder and the await below cannot succeed.
    list.scrollToPosition(position)
    await("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    // With NO_ID the whole row is clicked; otherwise the child with that id must exist, or the
    // click fails on null.
    list.findViewHolderForAdapterPosition(position)!!.itemView.let { if (id == View.NO_ID) it else it.findViewById(id) }.performClick()
}

/** Drags a finger up the middle of [view] as a user scrolls, holding still before lifting so that nothing flings. */
fun AppTestSupport.dragUp(view: View) {
    // Window coordinates are used because the events go to the root view, not to view itself.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val down = SystemClock.uptimeMillis()
    // Each step comes 50 ms after the down; y runs from 80% of the height at step 0 up to 20% at
    // step 10 and stays there to step 14, e.g. for height 1000 step 5 gives at[1] + 500. The last
    // four moves at the same point leave no speed at ACTION_UP.
    fun send(action: Int, step: Int) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50L, action,
        at[0] + view.width / 2f, at[1] + view.height * (0.8f - 0.6f * minOf(step, 10) / 10), 0))
    send(MotionEvent.ACTION_DOWN, 0)
    (1..14).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, 14)
    // The condition is always true; the await only gives queued work a turn after the gesture.
    await("drag settled") { true }
}

/** Drags up [view] again and again, at most ten times, until [condition] holds. */
fun AppTestSupport.dragUntil(view: View, what: String, condition: () -> Boolean) {
    // The condition is checked before each drag, so one that already holds costs no drag; after
    // ten drags await takes over under the what label.
    for (i in 1..10) if (condition()) return else dragUp(view)
    await(what, condition)
}

/** Whether some of the row at [position] is on the screen, inside every scrolling parent. */
fun RecyclerView.shows(position: Int) = findViewHolderForAdapterPosition(position)?.itemView?.getGlobalVisibleRect(Rect()) == true

/** Taps the middle of the part of [view] that is on the screen, as a finger does. */
fun AppTestSupport.tap(view: View) {
    // getGlobalVisibleRect clips by every parent, so the tap lands in the visible middle even when
    // the view is partly scrolled off; the assertion fails if none of it shows.
    val shown = Rect().also { assertTrue(view.getGlobalVisibleRect(it)) }
    val down = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        // Down and up sit on the same point 50 ms apart, which makes a click rather than a long
        // press.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, action, shown.exactCenterX(), shown.exactCenterY(), 0))
    await("tap") { true }
}

/**
 * Sends each (action, x) pair straight to view at half its height with both times set to now;
 * unlike tap it bypasses the root, so no parent gets to intercept.
 */
fun touch(view: View, vararg points: Pair<Int, Float>) = points.forEach { (action, x) ->
    view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.height / 2f, 0))
}

class HomeFragmentTest : AppTestSupport() {

    /** Drags a thumb of a 0..8 slider from one step to another. */
    private fun drag(bar: RangeSeekBar, from: Float, to: Float) {
        // r is 10 dp in pixels, used as the thumb inset at each end; steps 0..8 map linearly
        // across width − 2r. With width 820 and density 1, step 1.5 lands at 10 + 1.5 / 8 × 800 =
        // 160.
        val r = 10 * bar.resources.displayMetrics.density
        fun x(v: Float) = r + v / 8 * (bar.width - 2 * r)
        touch(bar, MotionEvent.ACTION_DOWN to x(from), MotionEvent.ACTION_MOVE to x(to), MotionEvent.ACTION_UP to x(to))
    }

    /**
     * Re-read on each call, so whichever dialog was shown last is the one searched.
     */
    private fun sheet() = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content)

    @Test
    fun homeListsOtherSexOfOwnCityPagesAndFiltersByCityAndAge() {
        seedUser("13800000001", "Me", 0)
        (1..23).forEach { seedUser("139000000%02d".format(it), "Woman$it", 1) }
        seedUser("13700000001", "Young", 1, birthday = "2005-06-15")
        seedUser("13700000002", "ShenzhenYoung", 1, 440300, "2004-06-15")
        seedUser("13700000003", "OtherMan", 0)
        val home = logIn("13800000001").get().home
        await("first page") { home.names().size == 20 }
        // Excluded are the user himself, a man, and a woman of another city.
        assertTrue(home.names().none { it in listOf("Me", "OtherMan", "ShenzhenYoung") })

        val screen = home.refreshLayout as SmartRefreshLayout
        // The first drags bring the 20th card into view; later drags trigger load-more, and the
        // second page must add rows 20..23 without a duplicate, as the toSet size shows.
        dragUntil(screen, "20th card shown") { home.list.shows(19) }
        dragUntil(screen, "next page shown") { home.names().size == 24 && (20..23).all { home.list.shows(it) } }
        assertEquals(24, home.names().toSet().size)

        home.homeToolbar.userFilter.performClick()
        val bar = sheet().findViewById<RangeSeekBar>(R.id.age_range)
        await("sheet laid out") { bar.width > 0 }
        // Moving the upper thumb from step 8 down to step 1.5 sets the label to 18-25.
        drag(bar, 8f, 1.5f)
        assertEquals("18-25", sheet().findViewById<TextView>(R.id.label_age_range).text.toString())
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        await("ages 18 to 25") { home.names() == listOf("Young") }

        home.homeToolbar.locationFilter.performClick()
        val picker = ShadowDialog.getLatestDialog().findViewById<CityWheelPicker>(R.id.wheel_picker)
        // Province 3 and city 1 are chosen first; switching to province 2 must reset the city
        // column to 0, as the assertion below shows, before city 1 is chosen and confirmed.
        picker.setSelection(0, 3)
        picker.setSelection(1, 1)
        // Another province lists its own cities from the first.
        picker.setSelection(0, 2)
        assertArrayEquals(intArrayOf(2, 0), picker.selectedPositions)
        picker.setSelection(1, 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("深圳市", home.homeToolbar.locationFilter.text.toString())
        // The age filter still applies, so only ShenzhenYoung remains.
        await("Shenzhen") { home.names() == listOf("ShenzhenYoung") }

        tapItem(home.list, 0)
        val profile = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component!!.className)
        // The card passes the user as the UserInfo extra.
        assertEquals("ShenzhenYoung", (profile.getSerializableExtra("UserInfo") as UserInfo).nickName)
    }

    @Test
    fun filterSheetTakesDraggedCostAndChosenSexAndResetRestoresDefaults() {
        seedUser("13800000001", "Me", 0)
        val main = logIn("13800000001").get()
        val home = main.home
        // The banner is polled until it is a ViewGroup with more than one child, so that it has
        // content before it is tapped.
        await("banner") { home.requireView().findViewById<View>(R.id.banner).let { it is android.view.ViewGroup && it.childCount > 1 } }
        val banner = home.requireView().findViewById<View>(R.id.banner)
        // A down and up at x = 10 is a tap on the current banner page; either of two titles is
        // accepted, because the page on show is not fixed.
        touch(banner, MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 10f)
        val ad = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, ad.component!!.className)
        assertTrue(ad.getStringExtra("Title") in listOf("新人专享", "会员特惠"))

        home.homeToolbar.userFilter.performClick()
        val bar = sheet().findViewById<RangeSeekBar>(R.id.cost_range)
        await("sheet laid out") { bar.width > 0 }
        // Dragging the lower cost thumb from step 0 to 1.5 gives the label 500-不限制 and a stored
        // cost of "500,0".
        drag(bar, 0f, 1.5f)
        assertEquals("500-不限制", sheet().findViewById<TextView>(R.id.label_cost_range).text.toString())
        sheet().findViewById<View>(R.id.sex_type_male).performClick()
        sheet().findViewById<View>(R.id.video_need).performClick()
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        // The male button sets sex 0 and the video button sets isHasVideo 1.
        assertEquals(listOf("500,0", 0, 1), home.userFilter.let { listOf(it.cost, it.sex, it.isHasVideo) })

        home.homeToolbar.userFilter.performClick()
        sheet().findViewById<View>(R.id.btn_reset).performClick()
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        // Reset puts cost and age back to "0,0", sex to 1 and video and sort type to 0.
        home.userFilter.let { assertEquals(listOf("0,0", "0,0", 1, 0, 0), listOf(it.cost, it.age, it.sex, it.isHasVideo, it.sortType)) }

        home.homeToolbar.userFilter.performClick()
        sheet().findViewById<View>(R.id.sex_type_male).performClick()
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        // Filtering for men lists the logged-in man himself, and his own card opens
        // PersonalProfileActivity rather than UserProfileActivity.
        await("own entry") { home.names() == listOf("Me") }
        tapItem(home.list, 0)
        assertEquals(PersonalProfileActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
