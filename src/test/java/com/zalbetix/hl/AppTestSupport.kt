/*
 * Base class for the app's Robolectric tests. Each test gets a StubServer on port 18080, started
 * before it and stopped after it. The helpers pump the main looper until a condition holds, drive
 * the real login screen, seed users over HTTP and read the text on screen. server is a var, so a
 * test may replace it. The waiting helpers sleep between looper runs so network threads can
 * answer, which means they must be called from the test thread.
 */
package com.zalbetix.hl

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.widget.EditText
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.imsdk.TIMManager
import com.zalbetix.hl.network.HttpManager
import com.zalbetix.hl.ui.RegisterActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Runs each test against a fresh stand-in server on the port the app's server_url names. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // HttpManager.userCode is reset because it is static state that outlives a single test.
        server = StubServer.start(18080)
        HttpManager.userCode = null
    }

    @After
    fun stopServer() = server.stop()

    /** Lets the main looper and the network threads run until the condition holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, condition: () -> Boolean) {
        // Every pass idles the main looper and then checks the condition. waitFor { true }
        // therefore returns after one idle, and the tests use it just to drain pending main-thread
        // work.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked only after a failed check, so the condition gets one last
            // try even when an idle overran the timeout.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // Sleeping gives background threads such as network and IM time to post their results
            // to the main looper.
            Thread.sleep(20)
        }
    }

    /** Waits as waitFor does, letting the main looper's clock run so that animations and delayed posts happen. */
    fun await(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    /** Logs a seeded user in through the launcher's login screen; answers the main screen once IM is logged in. */
    fun logIn(mobile: String): ActivityController<MainActivity> {
        // The cached user is cleared so RegisterActivity shows its login screen instead of
        // forwarding a stored login to main.
        HLCacheUtils.user = null
        val login = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        login.view<EditText>(R.id.mobile).setText(mobile)
        login.view<View>(R.id.request_validation_code).performClick()
        // The code is read back from the server's record of the SMS it sent.
        waitFor("SMS") { server.smsCode(mobile) != null }
        login.view<EditText>(R.id.validation_code).setText(server.smsCode(mobile))
        login.view<View>(R.id.btn_login).performClick()
        var main: Intent? = null
        // Screens started before it, such as the permission request's, are passed over.
        waitFor("main screen") {
            // firstOrNull stops draining at the MainActivity intent, so any intents started after
            // it stay queued.
            generateSequence { shadowOf(login).nextStartedActivity }
                .firstOrNull { it.component?.className == MainActivity::class.java.name }?.also { main = it } != null
        }
        // Returning before the IM SDK reports the cached user as logged in would let the tests' IM
        // calls race the login.
        waitFor("IM login") { TIMManager.getInstance().loginUser == HLCacheUtils.getUser()!!.id.toString() }
        // Builds MainActivity from the captured intent and drains the looper once so its first
        // fragments are attached.
        return Robolectric.buildActivity(MainActivity::class.java, main).setup().also { waitFor { true } }
    }

    /**
     * Basic credentials built from the seeded user's mobile and password, Base64 encoded without
     * line breaks, for calling the server as that user.
     */
    fun auth(user: JsonObject) =
        "Basic " + Base64.encodeToString("${user["mobile"].asString}:${user["password"].asString}".toByteArray(), Base64.NO_WRAP)

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Collects non-blank texts in child order and skips any view that is not VISIBLE together with
     * its subtree; an EditText or Button counts as a TextView, not as a group.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)

    /** Registers a user through the server's API, as another phone would; answers the new user. */
    fun seedUser(mobile: String, nickName: String, sex: Int, cityCode: Long = 440100, birthday: String = "1995-06-15"): JsonObject {
        // Replays the server's registration sequence: the code request answers the code directly
        // in data.code, the login uses that code, and then the profile is registered.
        val code = post("User/GetVerificationCode", """{"mobile":"$mobile","code":""}""")
            .getAsJsonObject("data").get("code").asString
        post("User/Login", """{"mobile":"$mobile","code":"$code"}""")
        // The JSON is built by interpolation, so nickName and birthday must not contain quotes;
        // sex is sent as a string while height and weight are numbers.
        val answer = post("User/Regist", """{"mobile":"$mobile","nickName":"$nickName","birthday":"$birthday",
            "height":170,"weight":55,"jobTitle":"教师","administrativeDivisionCode":$cityCode,"cover":"","photo":"",
            "appearance":1,"annualIncome":1,"byInviteNumber":"","sex":"$sex"}""")
        return answer.getAsJsonObject("data").getAsJsonObject("userInfo")
    }

    fun post(path: String, json: String, authorization: String? = null): JsonObject {
        // An error status makes inputStream throw, so a failed call ends the test with an
        // exception instead of returning a body.
        val connection = URL("http://127.0.0.1:${server.port()}/api/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        authorization?.let { connection.setRequestProperty("Authorization", it) }
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
