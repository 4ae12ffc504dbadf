/*
 * Checks UpdateDialog and AndroidOPermissionActivity. The prompt shows its message, opens the
 * download URL with ACTION_VIEW on confirm and closes on cancel, and isShow follows it. When the
 * install permission comes back denied, a dialog leads to the unknown-sources settings screen. On
 * return, the listener hears success only if the package manager now allows installs. Back on that
 * dialog counts as failure, and the activity finishes in each case.
 */
package online.fenvavel.framework.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.zalbetix.hl.AppTestSupport
import online.fenvavel.framework.activity.AndroidOPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class UpdateDialogTest : AppTestSupport() {

    @Test
    fun promptOpensTheDownloadAndADeniedInstallPermissionIsTold() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "http://127.0.0.1:18080/app.apk"
        val update = UpdateDialog(activity, url)
        update.show()
        waitFor { true }
        // isShow reports the prompt for this activity and turns false once a button has closed it.
        assertTrue(UpdateDialog.isShow(activity))
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本，是否立即更新？", prompt.findViewById<TextView>(android.R.id.message).text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val download = shadowOf(activity).nextStartedActivity
        // The download is left to whatever handles ACTION_VIEW for the URL.
        assertEquals(Intent.ACTION_VIEW to url, download.action to download.dataString)
        assertFalse(UpdateDialog.isShow(activity))

        // sListener is set on the class before the activity is built; here UpdateDialog itself is
        // the one told the outcome.
        AndroidOPermissionActivity.sListener = update
        val permission = Robolectric.buildActivity(AndroidOPermissionActivity::class.java).setup().get()
        // Delivers a DENIED result directly, as the system would after a refusal; this is what
        // opens the ask dialog.
        permission.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUEST_CODE,
            arrayOf(android.Manifest.permission.REQUEST_INSTALL_PACKAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val settings = shadowOf(permission).nextStartedActivityForResult
        // The settings screen is started for a result, so its answer comes back through
        // receiveResult.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        shadowOf(permission).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // Installs are still not allowed, so UpdateDialog shows the failure toast and the
        // permission activity finishes.
        assertEquals("授权失败，无法安装应用", latestToast())
        assertTrue(permission.isFinishing)
    }

    @Test
    fun thePromptClosesByItsCancelButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateDialog(activity, "http://127.0.0.1:18080/app.apk").show()
        waitFor { true }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        val cancel = prompt.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(View.VISIBLE to "取消", cancel.visibility to cancel.text.toString())
        cancel.performClick()
        waitFor { true }
        assertFalse(prompt.isShowing)
        assertFalse(UpdateDialog.isShow(activity))
    }

    /**
     * JUnit builds a new test object for each test, so every test starts with an empty list.
     */
    private val answers = mutableListOf<String>()

    /** Opens the install permission screen as denied, answering it and its dialog. */
    private fun askForInstalls(): Pair<AndroidOPermissionActivity, androidx.appcompat.app.AlertDialog> {
        AndroidOPermissionActivity.sListener = object : AndroidOPermissionActivity.AndroidOInstallPermissionListener {
            override fun permissionSuccess() { answers += "success" }
            override fun permissionFail() { answers += "fail" }
        }
        val permission = Robolectric.buildActivity(AndroidOPermissionActivity::class.java).setup().get()
        permission.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUEST_CODE,
            arrayOf(android.Manifest.permission.REQUEST_INSTALL_PACKAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        return permission to ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun installsAllowedInTheSettingsScreenAreASuccess() {
        val (permission, ask) = askForInstalls()
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val settings = shadowOf(permission).nextStartedActivityForResult
        // The settings screen always answers RESULT_CANCELED; the user has allowed installs there.
        shadowOf(permission.packageManager).setCanRequestPackageInstalls(true)
        // The result code matches the failing case, so success here comes from
        // canRequestPackageInstalls alone.
        shadowOf(permission).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("success"), answers)
        assertTrue(permission.isFinishing)
    }

    @Test
    fun backOnThePermissionDialogIsAFailure() {
        val (permission, ask) = askForInstalls()
        // Back dismisses the ask dialog and is reported as fail, and the activity finishes.
        ask.onBackPressed()
        waitFor { true }
        assertEquals(listOf("fail"), answers)
        assertTrue(permission.isFinishing)
    }
}
