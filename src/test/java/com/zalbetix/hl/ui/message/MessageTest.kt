/*
 * Shared helpers for following started activities, switching tabs, reading rows and querying the
 * server's list API, followed by tests of the message tab. The tests cover the conversation list,
 * system notifications, the contacts screen with its tabs and swipe menus, and paging through the
 * load-more footer. next() asserts the class of the intent that an activity started last and
 * builds that activity from the intent, so a test walks from screen to screen in the order the app
 * starts them. Server state is set up with post() and checked with getList(), both authorised
 * through auth(user).
 */
package com.zalbetix.hl.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.imsdk.TIMManager
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.WebViewActivity
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import online.fenvavel.framework.view.SwipeMenuLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.time.Duration

/**
 * The server id of a seeded user, read from its JSON.
 */
fun id(user: JsonObject) = user["id"].asLong

/** Follows the next activity the given one starts. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    // Takes the next started intent off the queue; it fails if nothing was started, via the !!, or
    // if the class differs.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    // Building from the intent hands the new activity its extras; setup takes it through create,
    // start and resume.
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun MainActivity.openTab(tab: Int) {
    findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
    // Idling the main looper runs the fragment switch that selecting the item queues before the
    // caller looks at the views.
    shadowOf(Looper.getMainLooper()).idle()
}

fun AppTestSupport.row(list: RecyclerView, position: Int): View {
    // Polls until the position has a bound holder, then returns its row view.
    waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * GETs the path on the local API with the user's Authorization header and parses the body as one
 * JSON object; an error status throws from getInputStream.
 */
fun AppTestSupport.getList(path: String, user: JsonObject): JsonObject =
    (URL("http://127.0.0.1:18080/api/$path").openConnection().apply { setRequestProperty("Authorization", auth(user)) })
        .getInputStream().use { JsonParser.parseString(it.reader().readText()).asJsonObject }

class MessageTest : AppTestSupport() {

    @Test
    fun conversationListShowsPeerLastMessageUnreadAndRefreshesWhenTheTabComesBack() {
        val a = seedUser("13800000001", "阿明", 0)
        val b = seedUser("13900000002", "小红", 1)
        val main = logIn("13800000001").get()
        main.openTab(R.id.navigation_message)
        // Lets the empty list finish loading first, so the greeting can only appear through the
        // refresh when the tab comes back.
        waitFor { true }
        post("IM/SayHello", """{"userIds":[${id(a)}]}""", auth(b))
        main.openTab(R.id.navigation_home)
        main.openTab(R.id.navigation_message)
        val list = main.findViewById<RecyclerView>(R.id.conversation_list)
        val row = row(list, 0)
        // The row must show the sender, the greeting that SayHello sends, and unread 1.
        assertTrue(texts(row).containsAll(listOf("小红", "你好，很高兴认识你！", "1")))

        row.findViewById<View>(R.id.conversation_icon).performClick()
        assertEquals(id(b), (next(main, UserProfileActivity::class.java).intent.getSerializableExtra("UserInfo") as UserInfo).id)
        row.performClick()
        // The first text in the chat layout is its title, the peer's name.
        assertEquals("小红", texts(next(main, ChatActivity::class.java).findViewById(R.id.chat_layout)).first())
        main.openTab(R.id.navigation_home)
        main.openTab(R.id.navigation_message)
        assertEquals("消息(1)", main.findViewById<TextView>(R.id.title_view).text.toString())
    }

    @Test
    fun newUsersNotificationShowsWithBadgeAndIsReadOnceOpened() {
        seedUser("13800000001", "阿明", 0)
        // 小红 is registered after this login, which is expected to raise a 新用户注册 notification with
        // a badge of 1.
        val controller = logIn("13800000001")
        seedUser("13900000002", "小红", 1)
        val main = controller.get().apply { openTab(R.id.navigation_message) }
        val badge = main.findViewById<TextView>(R.id.system_notification_unread)
        waitFor("badge") { badge.visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())
        assertEquals("新用户注册", main.findViewById<TextView>(R.id.system_notification_sub_title).text.toString())

        main.findViewById<View>(R.id.message_layout).performClick()
        val notifications = next(main, SystemNotificationActivity::class.java)
        val list = notifications.findViewById<RecyclerView>(R.id.notification_list)
        await("notification") { texts(row(list, 0)).any { it.contains("小红") } }
        row(list, 0).performClick()
        val page = next(notifications, WebViewActivity::class.java)
        val url = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The notification opens a page under the server URL, and that page's HTML must name the
        // event and the new user.
        assertTrue(url.startsWith(page.getString(R.string.server_url)))
        assertTrue(URL(url).readText().let { it.contains("新用户注册") && it.contains("小红") })
        waitFor { true }
        // Pausing and resuming main makes it reload, after which the read notification no longer
        // shows a badge.
        controller.pause().resume()
        waitFor("badge cleared") { badge.visibility == View.INVISIBLE }
    }

    @Test
    fun closingTheScreenBeforeTheNotificationAnswersKeepsTheAppRunning() {
        seedUser("13800000001", "阿明", 0)
        val controller = logIn("13800000001")
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_message
        // Steps only until the tab has asked for its notification, so the answer comes after the screen is gone.
        while (main.supportFragmentManager.findFragmentByTag("${R.id.navigation_message}")?.isResumed != true) shadowOf(Looper.getMainLooper()).runOneTask()
        var crash: Throwable? = null
        // An exception thrown on the test thread is stored here instead of ending the run at once,
        // so the assertNull below reports it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        controller.pause().stop().destroy()
        // About a second of real time with the looper idled between sleeps, so the pending answer
        // can arrive and be handled after destroy.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        Thread.currentThread().uncaughtExceptionHandler = null
        assertNull(crash)
    }

    /**
     * Logs in as the user, opens the contacts screen from the message tab and taps the given tab;
     * the one list is shared by all tabs, so its rows change with each tab tapped.
     */
    private fun contacts(user: JsonObject, tab: Int): RecyclerView {
        val main = logIn(user["mobile"].asString).get()
        main.openTab(R.id.navigation_message)
        main.findViewById<View>(R.id.btn_contacts).performClick()
        val contacts = next(main, ContactsActivity::class.java)
        tapTab(contacts, tab)
        return contacts.findViewById(R.id.notification_list)
    }

    /** Taps a tab once the list is idle: the refresh layout ignores a refresh asked for while it still animates. */
    private fun tapTab(contacts: Activity, tab: Int) {
        val refresh = contacts.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        await("idle list") { refresh.state == RefreshState.None }
        contacts.findViewById<View>(tab).performClick()
    }

    /** Drags the row left as a finger would; answers how far its menu opened. */
    private fun swipe(row: SwipeMenuLayout): Int {
        val t = SystemClock.uptimeMillis()
        // Every event carries time t, so the row sees no speed; x goes 600 → 560 → 300, a short
        // first step followed by the long drag.
        fun touch(action: Int, x: Float) = row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, row.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 560f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        // scrollX is read before ACTION_UP because on release the row may settle open or shut.
        val opened = row.scrollX
        touch(MotionEvent.ACTION_UP, 300f)
        return opened
    }

    @Test
    fun swipingAFollowedUserInTheFollowingTabUnfollows() {
        val a = seedUser("13800000001", "阿明", 0)
        val b = seedUser("13900000002", "小红", 1)
        // a follows b, so b is listed in a's follow tab.
        post("User/Follow/ToFollow", """{"followUserId":${id(b)}}""", auth(a))
        val list = contacts(a, R.id.type_follow)
        val row = row(list, 0) as SwipeMenuLayout
        await("following") { texts(row).contains("小红") }
        assertTrue(swipe(row) > 0)
        row.findViewById<TextView>(R.id.menu_delete).apply { assertEquals("取消关注", text.toString()) }.performClick()
        // Unfollowing must empty a's type 2 list on the server.
        waitFor("unfollowed") { getList("User/GetUserList?userId=${id(a)}&type=2&page=1&pageSize=20", a)["data"].asJsonArray.size() == 0 }
        // The test reads a negative view type at position 0 as the list holding no user row.
        waitFor("row removed") { list.adapter!!.getItemViewType(0) < 0 }
    }

    @Test
    fun eachTabsSwipeActsAsTheTabSays() {
        val a = seedUser("13800000001", "阿明", 0)
        val b = seedUser("13900000002", "小红", 1)
        // b views a's home page and follows a, then a blocks b, so b shows up in a's visitor, fan
        // and block tabs.
        getList("User/HomePage?userId=${id(a)}", b)
        post("User/Follow/ToFollow", """{"followUserId":${id(a)}}""", auth(b))
        post("User/Black/ToBlack", """{"blackUserId":${id(b)}}""", auth(a))
        val list = contacts(a, R.id.type_all)
        val tabs = list.context as Activity
        // Returns the row's menu button only when its label matches, so each tab's await can tell
        // its own rows apart.
        fun menu(label: String) = row(list, 0).findViewById<TextView?>(R.id.menu_delete)?.takeIf { it.text == label }
        fun emptied(type: Int) = getList("User/GetUserList?userId=${id(a)}&type=$type&page=1&pageSize=20", a)["data"].asJsonArray.size() == 0
        await("visitor") { menu("删除") != null }
        menu("删除")!!.performClick()
        // The list's own removal is awaited too, so that it can't land on the next tab's rows.
        waitFor("visitor deleted") { emptied(1) && list.adapter!!.getItemViewType(0) < 0 }

        tapTab(tabs, R.id.type_fan)
        await("fan") { texts(row(list, 0)).contains("小红") }
        // A fan row has no swipe menu: the drag does not move it.
        assertEquals(0, swipe(row(list, 0) as SwipeMenuLayout))

        tapTab(tabs, R.id.type_block)
        await("blocked") { menu("取消拉黑") != null }
        menu("取消拉黑")!!.performClick()
        // Unblocking must empty a's type 4 list.
        waitFor("unblocked") { emptied(4) }
    }

    @Test
    fun contactsAndNotificationsPageOnAndCloseTheLoadMoreFooter() {
        val a = seedUser("13800000001", "阿明", 0)
        // Thirty follows make a first page of 20 and a second of 10.
        repeat(30) {
            val u = seedUser("139000000%02d".format(it), "用户$it", 1)
            post("User/Follow/ToFollow", """{"followUserId":${id(u)}}""", auth(a))
        }
        val contacts = contacts(a, R.id.type_follow)
        // Built without logIn, this MainActivity relies on the login that contacts() left in
        // place; the 30 users registered after a are expected to give 30 notifications too.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { openTab(R.id.navigation_message) }
        main.findViewById<View>(R.id.message_layout).performClick()
        for (list in listOf(contacts, next(main, SystemNotificationActivity::class.java).findViewById(R.id.notification_list))) {
            val refresh = (list.context as Activity).findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // Both conditions are waited for because autoLoadMore has no effect while the refresh
            // layout still animates.
            await("first page") { list.adapter!!.itemCount == 20 && refresh.state == RefreshState.None }
            refresh.autoLoadMore()
            await("second page") { list.adapter!!.itemCount == 30 }
            // After the last page the footer must return to None and not stay in a loading state.
            await("footer closed") { refresh.state == RefreshState.None }
        }
    }
}
