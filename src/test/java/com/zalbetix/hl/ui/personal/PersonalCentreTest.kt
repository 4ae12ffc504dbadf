/*
 * Tests of the personal tab and the screens it opens: profile editing with photos, cropping and
 * offers, identity validation, the invite QR code, and settings with cache clearing and account
 * cancellation. They also cover VIP purchase through Alipay and WeChat and the dialog shown to an
 * expired member. Helpers log in through the app, take matching intents off the application's
 * started queue with started(), and turn them into live activities with open(). Gallery picks and
 * crops are answered by hand with receiveResult. Several tests reach into the static user in
 * HLCacheUtils or the server's private fields, either to act out a restart or to expire a
 * membership.
 */
package com.zalbetix.hl.ui.personal

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jaygoo.widget.RangeSeekBar
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.yalantis.ucrop.UCropActivity
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.payment.VipPaymentChooseDialog
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.ui.home.dragUntil
import com.zalbetix.hl.ui.home.tap
import com.zalbetix.hl.ui.vip.VipRenewActivity
import com.zalbetix.hl.wxapi.WXPayEntryActivity
import io.itimetraveler.widget.picker.WheelPicker
import online.fenvavel.framework.PhotoUtils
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * Native graphics gives real pixels, so the picked PNG, the crop output and the QR bitmap hold
 * actual image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalCentreTest : AppTestSupport() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Seeds the user, logs in through the login screen and opens the personal tab. */
    private fun loginToPersonalTab(mobile: String = "13900000001", seed: Boolean = true): MainActivity {
        // Granted up front, so the camera and gallery flows do not stop at a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With seed false a test logs in again as a user that already exists.
        if (seed) seedUser(mobile, "小美", 1)
        return openPersonalTab(logIn(mobile).get())
    }

    private fun openPersonalTab(main: MainActivity): MainActivity {
        main.view<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_personal
        // btn_setting lives on the personal tab, so once it can be found the tab's views are in
        // place.
        waitFor("personal tab") { main.findViewById<View>(R.id.btn_setting) != null }
        return main
    }

    /** The next started screen of that class; others started before it are skipped. */
    private fun started(cls: Class<*>): Intent {
        var next: Intent? = null
        waitFor("${cls.simpleName} started") {
            // Drains the application's started queue until an intent of the class turns up;
            // intents passed over are discarded for good, so a later started() for one of them
            // fails.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.also { next = it } != null
        }
        return next!!
    }

    /**
     * Clicks the entry and builds whatever screen it started from that intent, so the screen gets
     * its extras.
     */
    private inline fun <reified T : Activity> open(from: Activity, entry: Int): T {
        from.view<View>(entry).performClick()
        return Robolectric.buildActivity(T::class.java, started(T::class.java)).setup().get()
    }

    /** Picks a picture from the gallery through the entry's picture sheet. */
    private fun pickPicture(activity: Activity, entry: Int) {
        activity.view<View>(entry).performClick()
        waitFor("picture sheet") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_gallery) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_gallery).performClick()
        // A 400×300 red PNG in the cache directory is written as the picked picture.
        val file = File(app.cacheDir, "pick.png")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The gallery request, which must be the next one started for result, is answered as if
        // the picker had returned the file's URI.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Toasts are reset first, so an earlier 修改成功 cannot satisfy this wait; one row is set per
     * wheel column in order before confirming, and the entry's new text is returned.
     */
    private fun choose(profile: Activity, entry: Int, vararg rows: Int): String {
        ShadowToast.reset()
        profile.view<View>(entry).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        rows.forEachIndexed { column, row -> sheet.findViewById<WheelPicker>(R.id.wheel_picker).setSelection(column, row) }
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("saved") { latestToast() == "修改成功" }
        return profile.view<TextView>(entry).text.toString()
    }

    @Test
    fun personalTabShowsCachedUserAndEntries() {
        val main = loginToPersonalTab()
        val shown = texts(main.view(R.id.fragment_container))
        // The cached nickname and the unverified label 去认证 must both show; the message prints all
        // the texts if they do not.
        assertTrue(shown.toString(), shown.contains("小美") && shown.contains("去认证"))
        listOf(R.id.btn_verified to IdentityValidationActivity::class.java, R.id.user_info to PersonalProfileActivity::class.java,
            R.id.btn_renew to VipRenewActivity::class.java, R.id.btn_setting to SettingActivity::class.java,
            R.id.btn_invite to InviteActivity::class.java).forEach { (entry, screen) ->
            main.view<View>(entry).performClick()
            started(screen)
        }
        main.view<View>(R.id.btn_customer_service).performClick()
        // Customer service opens a chat whose ChatInfo id is "10000".
        assertEquals("10000", (started(ChatActivity::class.java).getSerializableExtra("ChatInfo") as ChatInfo).id)
    }

    @Test
    fun profileEditsPhotosAndOffersSurviveRestart() {
        val profile = open<PersonalProfileActivity>(loginToPersonalTab(), R.id.user_info)
        // Reading annualIncomeType throws until the choice lists have arrived, so once runCatching
        // succeeds the screen is ready.
        waitFor("choices") { runCatching { profile.annualIncomeType }.isSuccess }

        pickPicture(profile, R.id.cover)
        // Picking a cover then starts the crop screen for a result.
        val cropRequest = shadowOf(profile).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        // The crop screen's first view with the text 确定 confirms the crop and sets its result.
        ArrayList<View>().also { crop.window.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        shadowOf(profile).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // After the upload the cached cover becomes a path starting with files/.
        waitFor("cover") { "${HLCacheUtils.user!!.cover}".startsWith("files/") }

        // For the birthday, rows 50, 2 and 14 give (this year − 30)-03-15, as asserted, so month
        // row 2 is March and day row 14 is the 15th.
        val edited = listOf(choose(profile, R.id.birthday, 50, 2, 14), choose(profile, R.id.location, 1, 0),
            choose(profile, R.id.appearance, 3, 4, 1), choose(profile, R.id.annual_income, 2))
        assertEquals("${Calendar.getInstance().get(Calendar.YEAR) - 30}-03-15", edited[0])

        repeat(2) {
            ShadowToast.reset()
            pickPicture(profile, R.id.image_1)
            waitFor("upload") { latestToast() == "上传成功" }
        }
        // The album is opened only after image_3 has a tag, and it must list both uploads.
        waitFor("photos shown") { profile.view<View>(R.id.image_3).tag != null }
        val gallery = open<ImageGalleryActivity>(profile, R.id.btn_user_album)
        await("gallery") { gallery.view<RecyclerView>(R.id.list).adapter!!.itemCount == 2 }

        profile.view<View>(R.id.income_1).performClick()
        val publishRequest = shadowOf(profile).nextStartedActivityForResult
        val publish = Robolectric.buildActivity(AccompanyPublishActivity::class.java, publishRequest.intent).setup().get()
        publish.view<EditText>(R.id.accompany_type_custom).setText("看展")
        val slider = publish.view<RangeSeekBar>(R.id.cost_range)
        waitFor("laid out") { slider.width > 0 }
        // A down and up at the slider's right edge moves the thumb to its maximum, shown as
        // 想给100000红包.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, slider.width.toFloat(), 5f, 0))
        }
        assertEquals("想给100000红包", publish.view<TextView>(R.id.accompany_red_package).text.toString())
        publish.view<View>(R.id.btn_publish).performClick()
        waitFor("published") { publish.isFinishing }
        // The publish screen's result code is handed back to the profile with no data.
        shadowOf(profile).receiveResult(publishRequest.intent, shadowOf(publish).resultCode, null)
        waitFor("offer shown") { texts(profile.view(R.id.income_2)).containsAll(listOf("看展", "100000")) }
        profile.view<View>(R.id.income_2).performClick()
        // Tapping an offer asks for confirmation, and the positive button deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("offer deleted") { latestToast() == "删除成功" && profile.view<ViewGroup>(R.id.income_2).childCount == 0 }
        profile.view<View>(R.id.income_2).performClick()
        // With no offer left, tapping the empty slot opens no dialog: the latest one is still the
        // dismissed delete dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // The app starts again: the user comes from the stored cache.
        HLCacheUtils::class.java.getDeclaredField("user").apply { isAccessible = true }.set(null, null)
        // RegisterActivity is expected to find the cached login and start MainActivity, which
        // started() below requires.
        Robolectric.buildActivity(RegisterActivity::class.java).setup()
        val again = open<PersonalProfileActivity>(openPersonalTab(Robolectric.buildActivity(MainActivity::class.java, started(MainActivity::class.java)).setup().get()), R.id.user_info)
        // All four edited values must come back after the restart.
        assertEquals(edited, listOf(R.id.birthday, R.id.location, R.id.appearance, R.id.annual_income).map { again.view<TextView>(it).text.toString() })
        assertTrue("${HLCacheUtils.user!!.cover}".startsWith("files/"))
    }

    @Test
    fun appearanceAndIncomeWaitForTheirChoices() {
        val main = loginToPersonalTab()
        // With the server stopped, loading the profile's choices fails and shows 网络请求失败.
        server.stop()
        val profile = open<PersonalProfileActivity>(main, R.id.user_info)
        waitFor("failure") { latestToast() == "网络请求失败" }
        val shown = ShadowDialog.getLatestDialog()
        listOf(R.id.appearance, R.id.annual_income).forEach { profile.view<View>(it).performClick() }
        // Without the choices, taps on appearance and income open no sheet, so the latest dialog
        // is unchanged.
        assertSame(shown, ShadowDialog.getLatestDialog())
        // A new server is started on the same port and kept in server.
        server = StubServer.start(18080)
    }

    @Test
    fun nickNameAndJobTitleAreSavedWhenAnEditIsDoneAndAnEmptyNameIsRefused() {
        val profile = open<PersonalProfileActivity>(loginToPersonalTab(), R.id.user_info)
        val nickName = profile.view<EditText>(R.id.nick_name)
        val jobTitle = profile.view<EditText>(R.id.job_title)
        // The job title may lie below the fold, so the screen is dragged until it shows.
        dragUntil(profile.view(R.id.refresh_layout), "job title shown") { jobTitle.getGlobalVisibleRect(Rect()) }
        // Resets toasts, focuses the field with a real tap, replaces its text, runs done and
        // returns the first toast that appears.
        fun edit(field: EditText, text: String, done: () -> Unit): String? {
            ShadowToast.reset()
            tap(field)
            field.setText(text)
            done()
            waitFor("the server's answer") { latestToast() != null }
            return latestToast()
        }
        // The Done action commits the edit; an empty name is refused and the cached name stays as
        // it was.
        assertEquals("昵称不能为空", edit(nickName, "") { nickName.onEditorAction(EditorInfo.IME_ACTION_DONE) })
        assertEquals("小美", HLCacheUtils.user!!.nickName)
        assertEquals("修改成功", edit(nickName, "美美") { nickName.onEditorAction(EditorInfo.IME_ACTION_DONE) })
        // The job title is saved when focus leaves it, here by tapping the nickname.
        assertEquals("修改成功", edit(jobTitle, "摄影师") { tap(nickName) })

        // A new login without seeding must show both values that the server kept.
        val again = open<PersonalProfileActivity>(loginToPersonalTab(seed = false), R.id.user_info)
        assertEquals(listOf("美美", "摄影师"), listOf(R.id.nick_name, R.id.job_title).map { again.view<EditText>(it).text.toString() })
    }

    @Test
    fun identityValidationNeedsBothSidesThenPends() {
        val main = loginToPersonalTab()
        val validation = open<IdentityValidationActivity>(main, R.id.btn_verified)
        validation.view<View>(R.id.btn_submit).performClick()
        assertEquals("请选择身份证正面照片", latestToast())
        pickPicture(validation, R.id.choose_image_side_1)
        // Submit is tapped on each poll until the front picture counts, which shows when the
        // message moves on to the back side.
        waitFor("front chosen") { validation.view<View>(R.id.btn_submit).performClick(); latestToast() == "请选择身份证背面照片" }
        pickPicture(validation, R.id.choose_image_side_2)
        waitFor("back chosen") { validation.view<ImageView>(R.id.validation_image_side_2).drawable is BitmapDrawable }
        validation.view<View>(R.id.btn_submit).performClick()
        waitFor("submitted") { validation.isFinishing }
        assertEquals("提交成功，请等待审核", latestToast())

        val again = loginToPersonalTab(seed = false)
        assertEquals("等待审核", again.view<TextView>(R.id.user_verified).text.toString())
        // Empties the started queue, so the assertion below sees only what the next click starts.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        again.view<View>(R.id.btn_verified).performClick()
        // While validation is pending, the entry starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun inviteShowsQrCodeOfInviteNumber() {
        val invite = open<InviteActivity>(loginToPersonalTab(), R.id.btn_invite)
        waitFor("qr code") { invite.view<ImageView>(R.id.barcode).drawable != null }
        // The QR code is read from the file the app saved under the user's id, not from the
        // ImageView.
        val bitmap = File(PhotoUtils.saveDir, "${HLCacheUtils.user!!.id}_barcode.png").inputStream().use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The decoded text must be the server address followed by the invite number.
        assertEquals("http://127.0.0.1:18080/${HLCacheUtils.user!!.inviteNumber}", text)
        // No assertion follows; the share buttons only need to run without throwing.
        listOf(R.id.btn_share_to_wechat, R.id.btn_share_to_moments, R.id.btn_share_to_qq).forEach { invite.view<View>(it).performClick() }
    }

    @Test
    fun settingsClearCacheAndCancellationLogsOut() {
        val main = loginToPersonalTab()
        // A 1 MiB file in Glide's photo cache gives the size label something to count.
        val cached = File(Glide.getPhotoCacheDir(app), "photo.0").apply { writeBytes(ByteArray(1 shl 20)) }
        val settings = open<SettingActivity>(main, R.id.btn_setting)
        val cleanCache = settings.view<TextView>(R.id.btn_clean_cache)
        waitFor("cache size") { cleanCache.text.startsWith("清除缓存（") }
        val before = cleanCache.text.toString()
        cleanCache.performClick()
        waitFor("cleared") { cleanCache.text.toString() != before }
        assertFalse(cached.exists())

        settings.view<View>(R.id.need_help).performClick()
        assertEquals("10000", (started(ChatActivity::class.java).getSerializableExtra("ChatInfo") as ChatInfo).id)
        // Cancellation must log out, clear the cached user and return to RegisterActivity.
        settings.view<View>(R.id.account_cancellation).performClick()
        started(RegisterActivity::class.java)
        assertNull(HLCacheUtils.user)
        // A fresh code login must answer 未注册, which shows the account was removed on the server.
        post("User/GetVerificationCode", """{"mobile":"13900000001","code":""}""")
        val login = post("User/Login", """{"mobile":"13900000001","code":"${server.smsCode("13900000001")}"}""")
        assertTrue(login.toString(), login.get("message").asString.contains("未注册"))
    }

    @Test
    fun vipPlanPaidWithAlipayStaysUnpaid() {
        val renew = open<VipRenewActivity>(loginToPersonalTab(), R.id.btn_renew)
        // The VIP JSON is kept so that the end of the test can show the unpaid order left it
        // unchanged.
        val vip = Gson().toJson(HLCacheUtils.user!!.vip)
        waitFor("plans") { renew.view<TextView>(R.id.vip_name_1).text == "月度会员" }
        assertEquals("立省20", renew.view<TextView>(R.id.vip_activity_amount_1).text.toString())
        renew.view<View>(R.id.btn_charge_vip_1).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.btn_alipay).performClick()
        ShadowToast.reset()
        sheet.findViewById<View>(R.id.button).performClick()
        waitFor("alipay answer", 30000) { ShadowToast.shownToastCount() > 0 }
        // The order number created for the payment starts with HL.
        assertTrue(VipPaymentChooseDialog.outTradeNo.startsWith("HL"))
        assertEquals(vip, Gson().toJson(HLCacheUtils.user!!.vip))
    }

    @Test
    fun vipPlanPaidWithWeChatStaysUnpaid() {
        val renew = open<VipRenewActivity>(loginToPersonalTab(), R.id.btn_renew)
        val vip = Gson().toJson(HLCacheUtils.user!!.vip)
        waitFor("plans") { renew.view<TextView>(R.id.vip_name_1).text == "月度会员" }
        renew.view<View>(R.id.btn_charge_vip_1).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.btn_wechat).performClick()
        sheet.findViewById<View>(R.id.button).performClick()
        // The order reaches the real SDK, which refuses to send it with no WeChat installed.
        waitFor("sent to WeChat") { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") } }
        assertTrue(VipPaymentChooseDialog.outTradeNo.startsWith("HL"))

        // WeChat's answers, as its SDK hands them to the entry screen.
        fun answer(code: Int) = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            .also { it.onResp(PayResp().apply { errCode = code }) }
        // Code −2 finishes the entry screen with the 用户取消支付 toast, while −1 and 0 each show a
        // dialog whose positive button closes it.
        assertTrue(answer(-2).isFinishing)
        assertEquals("用户取消支付", latestToast())
        listOf(-1 to "支付结果：-1", 0 to "支付成功").forEach { (code, message) ->
            val entry = answer(code)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(message, shadowOf(dialog).message.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor("closed") { entry.isFinishing }
        }
        // Not even the success code changes the cached VIP.
        assertEquals(vip, Gson().toJson(HLCacheUtils.user!!.vip))
    }

    @Test
    fun expiredMemberCanOnlyRenewOrLogOut() {
        val main = loginToPersonalTab()
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        // Sets the user's vipExpire field on the server to 0 by reflection, so the membership is
        // expired.
        users[HLCacheUtils.user!!.id]!!.let { it.javaClass.getDeclaredField("vipExpire").apply { isAccessible = true }.setLong(it, 0) }
        // Opening the profile is expected to show the expired-member alert.
        fun expiredDialog(): AlertDialog {
            open<PersonalProfileActivity>(main, R.id.user_info)
            await("expired") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // The neutral button leads to the renew screen, and its back button returns to
        // MainActivity.
        expiredDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val renew = Robolectric.buildActivity(VipRenewActivity::class.java, started(VipRenewActivity::class.java)).setup().get()
        renew.view<View>(online.fenvavel.framework.R.id.back).performClick()
        started(MainActivity::class.java)
        // The negative button logs out: it clears the cached user and starts RegisterActivity.
        expiredDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        started(RegisterActivity::class.java)
        assertNull(HLCacheUtils.user)
    }
}
