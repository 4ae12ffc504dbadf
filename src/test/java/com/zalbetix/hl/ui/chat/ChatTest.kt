/*
 * Robolectric tests that drive the chat screen end to end through the app's real activities,
 * against the server that AppTestSupport supplies. Each test seeds users, logs one in and walks
 * from a list or profile into ChatActivity with next(). It then checks the chat layout through the
 * chat(), send() and shown() helpers. The first test switches accounts by logging in again, so a
 * message sent under one login is read back under the other. Sends and loads finish
 * asynchronously, so every check of displayed text goes through waitFor or await.
 */
package com.zalbetix.hl.ui.chat

import android.view.View
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLHmsMessageService
import com.zalbetix.hl.R
import com.zalbetix.hl.ui.message.getList
import com.zalbetix.hl.ui.message.id
import com.zalbetix.hl.ui.message.next
import com.zalbetix.hl.ui.message.openTab
import com.zalbetix.hl.ui.message.row
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.ReportActivity
import com.zalbetix.hl.ui.personal.SettingActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ChatTest : AppTestSupport() {

    /**
     * Looks the chat layout up on every call, so the helpers always read the current view tree of
     * the given activity.
     */
    private fun ChatActivity.chat() = findViewById<ChatLayout>(R.id.chat_layout)

    /**
     * Types into the input field and clicks the input layout's second child, which these tests use
     * as the send button; after the first send the test also expects the field to be empty again.
     */
    private fun ChatActivity.send(text: String) {
        chat().inputLayout.inputText.setText(text)
        (chat().inputLayout.getChildAt(1)).performClick()
    }

    /**
     * Every text under the message list, in display order; for a two-message exchange seen from
     * the receiver the test expects ["TA", "hello", "hi 阿明", "我"], so a peer row gives its label
     * before the text and an own row gives its text before the label.
     */
    private fun ChatActivity.shown() = texts(chat().messageLayout)

    @Test
    fun twoUsersChatFromAProfile() {
        seedUser("13800000001", "阿明", 0)
        seedUser("13900000002", "小红", 1)
        val home = logIn("13800000001").get()
        // 小红 is the only other seeded user, so the first home row must be hers once it has loaded.
        await("home list") { texts(row(home.findViewById(R.id.list), 0)).contains("小红") }
        row(home.findViewById(R.id.list), 0).performClick()
        val profile = next(home, UserProfileActivity::class.java)
        profile.findViewById<View>(R.id.btn_chat).performClick()
        val chatA = next(profile, ChatActivity::class.java)
        assertEquals("小红", chatA.chat().titleBar.middleTitle.text.toString())
        chatA.send("hello")
        waitFor("sent") { chatA.shown().contains("hello") }
        assertEquals("", chatA.chat().inputLayout.inputText.text.toString())

        // Logging in as the second user in the same test switches the account; chatA stays alive
        // but is not used again.
        val main = logIn("13900000002").get()
        main.openTab(R.id.navigation_message)
        val row = row(main.findViewById<RecyclerView>(R.id.conversation_list), 0)
        // The conversation row must carry the peer's name, the last message and an unread count of
        // 1.
        assertTrue(texts(row).containsAll(listOf("阿明", "hello", "1")))
        row.performClick()
        val chatB = next(main, ChatActivity::class.java)
        waitFor("A's message") { chatB.shown().contains("hello") }
        chatB.send("hi 阿明")
        // The exact list also proves ordering: A's message first, then B's own reply.
        waitFor("answered") { chatB.shown() == listOf("TA", "hello", "hi 阿明", "我") }

        val again = logIn("13800000001").get()
        again.openTab(R.id.navigation_message)
        row(again.findViewById(R.id.conversation_list), 0).performClick()
        val chat = next(again, ChatActivity::class.java)
        waitFor("answer") { chat.shown() == listOf("hello", "我", "TA", "hi 阿明") }
    }

    @Test
    fun moreMenuBlocksOrReportsAndAvatarsOpenProfiles() {
        val a = seedUser("13800000001", "阿明", 0)
        val b = seedUser("13900000002", "小红", 1)
        // SayHello from a to b creates a conversation in b's list without anyone typing, so b's
        // chat opens with one peer row.
        post("IM/SayHello", """{"userIds":[${id(b)}]}""", auth(a))
        val main = logIn("13900000002").get()
        main.openTab(R.id.navigation_message)
        row(main.findViewById(R.id.conversation_list), 0).performClick()
        val chat = next(main, ChatActivity::class.java)
        val messages = chat.chat().messageLayout
        // In a peer row the first child is tapped as the avatar; for the own row below, the second
        // child is tapped instead, because own rows put the avatar on the other side.
        val peerIcon = row(messages, 0).let { (it as android.view.ViewGroup).getChildAt(0) }
        peerIcon.performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        chat.send("hi")
        // Two items: the greeting from SayHello and the own "hi".
        waitFor("own message") { messages.adapter!!.itemCount == 2 }
        (row(messages, 1) as android.view.ViewGroup).getChildAt(1).performClick()
        assertEquals(PersonalProfileActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)

        // The right group of the title bar opens a dialog holding report and block; it is opened
        // again before block because each check reads the latest dialog.
        chat.chat().titleBar.rightGroup.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_report).performClick()
        assertEquals(ReportActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        chat.chat().titleBar.rightGroup.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_block).performClick()
        waitFor("blocked") { chat.isFinishing }
        // The block was made while logged in as b, so b's type 4 user list must now start with a.
        assertEquals(id(a), getList("User/GetUserList?userId=${id(b)}&type=4&page=1&pageSize=20", b)["data"].asJsonArray[0].asJsonObject["id"].asLong)
    }

    @Test
    fun customerServiceChatFromPersonalTabAndSettings() {
        seedUser("13800000001", "阿明", 0)
        val main = logIn("13800000001").get()
        main.openTab(R.id.navigation_personal)
        main.findViewById<TableRow>(R.id.btn_customer_service).performClick()
        val chat = next(main, ChatActivity::class.java)
        assertEquals("客服", chat.chat().titleBar.middleTitle.text.toString())
        // The customer-service chat hides the right group, so it offers no block or report menu.
        assertEquals(View.INVISIBLE, chat.chat().titleBar.rightGroup.visibility)
        chat.send("help")
        waitFor("sent") { chat.shown().contains("help") }

        // main is still on the personal tab; need_help in settings opens the same customer-service
        // conversation, whose history must hold the earlier "help".
        main.findViewById<TableRow>(R.id.btn_setting).performClick()
        val settings = next(main, SettingActivity::class.java)
        settings.findViewById<View>(R.id.need_help).performClick()
        val history = next(settings, ChatActivity::class.java)
        waitFor("history") { history.shown().contains("help") }
    }

    @Test
    fun chatWithoutChatInfoCloses() {
        // Started with no extras, ChatActivity finishes during setup instead of showing an empty
        // chat.
        assertTrue(Robolectric.buildActivity(ChatActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun huaweiPushTokenIsHandedToIm() {
        val a = seedUser("13800000001", "阿明", 0)
        logIn("13800000001")
        val service = Robolectric.buildService(HLHmsMessageService::class.java).create().get()
        service.onNewToken("hms-token-1")
        waitFor("token stored") { pushToken(id(a)) == "hms-token-1" }
    }

    /**
     * Reads the token straight from the server's in-memory user map by reflection through the
     * private store, users and pushToken fields; renaming any of them breaks this helper, and an
     * unknown userId fails on the !!.
     */
    private fun pushToken(userId: Long): String {
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        val user = users[userId]!!
        return user.javaClass.getDeclaredField("pushToken").apply { isAccessible = true }.get(user) as String
    }
}
