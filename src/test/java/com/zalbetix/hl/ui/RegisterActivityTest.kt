/*
 * Drives RegisterActivity's login and registration screens against the StubServer. The tests cover
 * the SMS countdown, input refusals, a woman signing up with a cropped cover, greetings sent
 * through IM and read back from the server, and a man skipping greetings. start builds the
 * activity, login fills and submits the form, openForm walks from step 1 to a filled step 3 form,
 * and screen reads the fragment currently shown. Started activities are found by draining the
 * shadow's queue of started intents, so each check uses up the intents it passes over.
 */
package com.zalbetix.hl.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.yalantis.ucrop.UCropActivity
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.ui.message.next
import com.zalbetix.hl.ui.message.openTab
import com.zalbetix.hl.ui.message.row
import com.zalbetix.hl.ui.register.GreetingFragment
import com.zalbetix.hl.ui.register.RegisterStep1Fragment
import com.zalbetix.hl.ui.register.RegisterStep3Fragment
import com.zalbetix.hl.view.DateWheelPicker
import online.fenvavel.framework.CacheUtils
import online.fenvavel.framework.PhotoUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Calendar

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegisterActivityTest : AppTestSupport() {

    /**
     * Drains the looper once after setup so the first screen and any dialog are in place.
     */
    private fun start() = Robolectric.buildActivity(RegisterActivity::class.java).setup().get().also { waitFor { true } }

    /**
     * Reads the first child fragment of the primary navigation fragment; tests compare its type to
     * tell which step is showing.
     */
    private val RegisterActivity.screen: Fragment
        get() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]

    private fun RegisterActivity.login(mobile: String, code: String? = null) {
        view<EditText>(R.id.mobile).setText(mobile)
        // With no code given, one is requested and read from the server; a code that is given,
        // even a wrong one, is typed as it is.
        if (code == null) {
            view<View>(R.id.request_validation_code).performClick()
            waitFor("sms") { server.smsCode(mobile) != null }
        }
        view<EditText>(R.id.validation_code).setText(code ?: server.smsCode(mobile))
        view<View>(R.id.btn_login).performClick()
        waitFor { true }
    }

    /**
     * Drains started intents up to the first MainActivity one and answers null if there is none
     * yet; intents drained before it are lost.
     */
    private fun Activity.startedMain() = generateSequence { shadowOf(this).nextStartedActivity }
        .firstOrNull { it.component?.className == MainActivity::class.java.name }

    /**
     * Clicks btn_confirm in the latest dialog; openForm uses this to accept each chooser it opens
     * without changing the selection.
     */
    private fun confirmChooser() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()

    /** Logs in with a new mobile, picks the sex and fills every field but the cover. */
    private fun RegisterActivity.openForm(mobile: String, sex: Int, inviter: String = "") {
        login(mobile)
        waitFor("step 1") { screen is RegisterStep1Fragment }
        view<View>(if (sex == 1) R.id.sex_type_female else R.id.sex_type_male).performClick()
        view<View>(R.id.button).performClick()
        waitFor("step 3") { screen is RegisterStep3Fragment }
        val form = screen as RegisterStep3Fragment
        // runCatching on appearanceType serves as the readiness signal, so the form is filled only
        // after that getter stops throwing.
        waitFor("form data") { runCatching { form.appearanceType }.isSuccess }
        view<EditText>(R.id.nick_name).setText("小$mobile")
        view<View>(R.id.birthday).performClick()
        ShadowDialog.getLatestDialog().findViewById<DateWheelPicker>(R.id.wheel_picker).apply {
            // The year wheel is assumed to start 80 years before the current year, so this offset
            // picks 1995, and indexes 0 and 14 pick the first month and fifteenth day that the
            // birthday check expects.
            setSelection(0, 1995 - (Calendar.getInstance().get(Calendar.YEAR) - 80))
            setSelection(1, 0)
            setSelection(2, 14)
        }
        confirmChooser()
        view<View>(R.id.location).performClick()
        confirmChooser()
        view<View>(R.id.appearance).performClick()
        confirmChooser()
        view<EditText>(R.id.job_title).setText("设计师")
        view<View>(R.id.annual_income).performClick()
        confirmChooser()
        // The inviter is optional, and an empty string leaves the field blank.
        view<EditText>(R.id.inviter_id).setText(inviter)
        waitFor { true }
    }

    /**
     * A plain GET against the server root rather than /api, with an Authorization header that is
     * empty unless one is given; the body is parsed as any JSON element, so callers choose object
     * or array.
     */
    private fun get(path: String, authorization: String = "") = (URL("http://127.0.0.1:${server.port()}/$path")
        .openConnection().apply { setRequestProperty("Authorization", authorization) }.getInputStream()
        .reader().readText()).let { JsonParser.parseString(it) }

    @Test
    fun registeredMobileLogsInWithCountdownCachesUserDetailAndImLogin() {
        val id = seedUser("13800000001", "阿明", 0).get("id").asLong
        val activity = start()
        activity.view<EditText>(R.id.mobile).setText("13800000001")
        val request = activity.view<TextView>(R.id.request_validation_code)
        request.performClick()
        waitFor("sms") { server.smsCode("13800000001") != null }
        // The countdown starts at 60; advancing the paused clock 30 s must show 30s, and a click
        // during the countdown only shows a toast.
        assertEquals("60s", request.text.toString())
        val code = server.smsCode("13800000001")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("30s", request.text.toString())
        request.performClick()
        assertEquals("验证码已发送", latestToast())
        // The 31 more seconds carry the clock past the full 60, so the button shows its request
        // label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(activity.getString(R.string.request_validation_code), request.text.toString())

        // The code captured before the countdown is still used for the login.
        activity.login("13800000001", code)
        waitFor("main") { activity.startedMain() != null }
        assertTrue(activity.isFinishing)
        assertEquals(id, HLCacheUtils.user!!.id)
        waitFor("IM login") { TIMManager.getInstance().loginUser == "$id" }
        assertEquals(id, CacheUtils.getData(UserDetailInfo::class.java)!!.userInfo.id)
        var conversations: JSONArray? = null
        // Asking IM for its conversations shows the SDK answers after login; only a non-null
        // result is required.
        TIMManager.getInstance().getConversationList(object : TIMValueCallBack<JSONArray> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(data: JSONArray) { conversations = data }
        })
        waitFor("IM answer") { conversations != null }
    }

    @Test
    fun loginRefusesBadInputAndShowsServerMessage() {
        val activity = start()
        fun refusal(mobile: String, code: String): String? {
            activity.login(mobile, code)
            assertFalse(activity.isFinishing)
            return latestToast()
        }
        // An empty or ten-digit mobile and an empty code are each refused with their hint toast,
        // and the activity stays open.
        assertEquals(activity.getString(R.string.hint_mobile_phone_input), refusal("", "1234"))
        assertEquals(activity.getString(R.string.hint_mobile_phone_input), refusal("1380000000", "1234"))
        assertEquals(activity.getString(R.string.hint_validation_code_input), refusal("13800000000", ""))
        // One click unchecks the agreement, which is checked by default, so login is refused for
        // it; the second click checks it again.
        activity.view<View>(R.id.check_user_agreement).performClick()
        assertEquals(activity.getString(R.string.hint_check_user_agreement), refusal("13800000000", "1234"))
        activity.view<View>(R.id.check_user_agreement).performClick()
        activity.view<EditText>(R.id.mobile).setText("1380000000")
        activity.view<View>(R.id.request_validation_code).performClick()
        waitFor { true }
        assertEquals(activity.getString(R.string.hint_mobile_phone_input), latestToast())
        // No SMS may be sent for a ten-digit mobile.
        assertNull(server.smsCode("1380000000"))
        activity.login("13800000000", "1234")
        // With valid input the request reaches the server, and the server's error message is shown
        // as the toast.
        waitFor("the server's message") { latestToast() == "验证码错误" }
    }

    @Test
    fun newWomanRegistersWithCoverGreetsTwoAndOpensMainAgainOnRestart() {
        // Three men are seeded to appear in the greeting list, and the first man's inviteNumber is
        // typed as the inviter.
        val men = (1..3).map { seedUser("1390000000$it", "男$it", 0) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start()
        activity.openForm("13700000001", 1, men[0].get("inviteNumber").asString)
        assertEquals("1995-01-15", activity.view<TextView>(R.id.birthday).text.toString())
        val finish = activity.view<View>(R.id.button)
        // A woman's form stays disabled until a cover is set.
        assertFalse(finish.isEnabled)

        activity.view<View>(R.id.user_cover_choose).performClick()
        waitFor("picture sheet") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_gallery) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = File(activity.cacheDir, "photo.png")
        // An 800x800 PNG is handed back as the gallery pick; the register activity then asks uCrop
        // to crop it.
        photo.outputStream().use { Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        // The cropper's confirm view is found by its text and clicked, and its result code and
        // intent are delivered back to the register activity.
        ArrayList<View>().also { cropper.window.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        val cropped = PhotoUtils.cropFile.inputStream().use { BitmapFactory.decodeStream(it) }
        // height * 4 == 800 * 3 means the cropped image is 600 px high.
        assertEquals(800 * 3, cropped.height * 4)
        waitFor("form complete") { finish.isEnabled }

        finish.performClick()
        waitFor("greeting") { activity.screen is GreetingFragment }
        val grid = activity.view<RecyclerView>(R.id.user_grid)
        waitFor { grid.childCount == men.size }
        // All three suggested users start ticked; tapping the first row unticks it and leaves two
        // selected.
        assertTrue((0 until 3).all { grid.getChildAt(it).findViewById<View>(R.id.greeting_check).isSelected })
        val hello = activity.view<TextView>(R.id.button)
        assertEquals("打个招呼（已选3）", hello.text.toString())
        val unticked = grid.getChildAt(0).findViewById<TextView>(R.id.nick_name).text.toString()
        grid.getChildAt(0).performClick()
        assertEquals("打个招呼（已选2）", hello.text.toString())
        hello.performClick()
        var started: Intent? = null
        waitFor("main") { activity.startedMain()?.also { started = it } != null }

        val me = HLCacheUtils.user!!
        waitFor("IM login") { TIMManager.getInstance().loginUser == "${me.id}" }
        assertEquals(me.id, CacheUtils.getData(UserDetailInfo::class.java)!!.userInfo.id)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        main.openTab(R.id.navigation_message)
        val list = main.view<RecyclerView>(R.id.conversation_list)
        // Only the two men still ticked are expected to have a conversation.
        val greeted = men.filter { it.get("nickName").asString != unticked }
        await("both conversations") { list.adapter!!.itemCount == 2 }
        assertTrue((0..1).flatMap { texts(row(list, it)) }.containsAll(greeted.map { it.get("nickName").asString }))
        assertEquals("消息(2)", main.view<TextView>(R.id.title_view).text.toString())
        row(list, 0).performClick()
        val chat = next(main, ChatActivity::class.java).view<ChatLayout>(R.id.chat_layout)
        chat.inputLayout.inputText.setText("你好呀")
        // The second child of the input layout is clicked to send the typed text.
        chat.inputLayout.getChildAt(1).performClick()
        // The chat's title names which greeted man this conversation is with.
        val him = greeted.first { chat.titleBar.middleTitle.text.toString() == it.get("nickName").asString }
        // His user signature is fetched with his own credentials, and then the server's IM message
        // log from me to him is polled until the text shows up.
        val sig = get("api/IM/GetUserSig?userId=${him["id"]}", auth(him)).asJsonObject.get("data").asString
        waitFor("he receives it") {
            get("im/messages?userId=${him["id"]}&userSig=$sig&peer=${me.id}").asJsonArray.any { it.toString().contains("你好呀") }
        }

        // A fresh start with the login still cached must forward to main and finish itself.
        val again = start()
        waitFor("main again") { again.startedMain() != null }
        assertTrue(again.isFinishing)
    }

    @Test
    fun manNeedsNoCoverAndSkipsAnEmptyGreeting() {
        val activity = start()
        // No cover is chosen, yet the form must become enabled for a man.
        activity.openForm("13700000002", 0)
        val finish = activity.view<View>(R.id.button)
        waitFor("form complete") { finish.isEnabled }
        finish.performClick()
        waitFor("greeting") { activity.screen is GreetingFragment }
        assertEquals("打个招呼（已选0）", activity.view<TextView>(R.id.button).text.toString())
        // With nobody selected, command_text is used to go on to main.
        activity.view<View>(R.id.command_text).performClick()
        waitFor("main") { activity.startedMain() != null }
    }

    @Test
    fun appearanceAndIncomeWaitForTheirChoices() {
        val activity = start()
        activity.login("13700000003")
        waitFor("step 1") { activity.screen is RegisterStep1Fragment }
        activity.view<View>(R.id.sex_type_female).performClick()
        // The server is stopped before step 1 is submitted, so loading the form's options fails.
        server.stop()
        activity.view<View>(R.id.button).performClick()
        waitFor("failure") { activity.screen is RegisterStep3Fragment && latestToast() == "网络请求失败" }
        val shown = ShadowDialog.getLatestDialog()
        listOf(R.id.appearance, R.id.annual_income).forEach { activity.view<View>(it).performClick() }
        // With no options loaded, clicking appearance and income opens no new dialog, so the
        // latest dialog is still the earlier one.
        assertSame(shown, ShadowDialog.getLatestDialog())
        // A new server is started so stopServer in @After has a running server to stop.
        server = StubServer.start(18080)
    }

    @Test
    fun userAgreementOpensWebPageWithItsTitle() {
        val activity = start()
        activity.view<View>(R.id.link_user_agreement).performClick()
        // WebViewActivity is built from the intent the link started, and its title must equal the
        // user_agreement string.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor { true }
        assertEquals(activity.getString(R.string.user_agreement), page.view<TextView>(R.id.title_view).text.toString())
    }
}
