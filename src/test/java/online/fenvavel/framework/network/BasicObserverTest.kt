/*
 * Checks HLBasicObserver with loading turned on. A loading dialog shows during the banner request
 * and closes after doNext has the ads. With the stub server stopped, a 网络请求失败 toast comes instead
 * of doNext and the dialog closes. It also checks that a dialog shown as not cancelable stays
 * after back.
 */
package online.fenvavel.framework.network

import android.app.Activity
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.model.Ads
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.ui.RegisterActivity
import online.fenvavel.framework.R
import online.fenvavel.framework.dialog.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class BasicObserverTest : AppTestSupport() {

    @Test
    fun loadingDialogShowsWhileTheRequestRunsAndAFailureIsTold() {
        // LoadingDialog is shown and hidden through static calls, so any dialog left by another
        // test is closed first.
        LoadingDialog.hide()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        var ads: List<Ads>? = null
        RequestInterface.banner(object : HLBasicObserver<BaseListResponse<Ads>>(activity, true) {
            override fun doNext(t: BaseListResponse<Ads>) {
                ads = t.data
            }
        })
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        assertTrue(loading.findViewById<android.view.View>(R.id.tipTextView) != null)
        waitFor("ads") { ads != null }
        assertTrue(ads!!.isNotEmpty())
        assertFalse(loading.isShowing)

        server.stop()
        var answered = false
        RequestInterface.banner(object : HLBasicObserver<BaseListResponse<Ads>>(activity, true) {
            override fun doNext(t: BaseListResponse<Ads>) {
                answered = true
            }
        })
        // No toast appears right after the call, so failure is told only once the request fails.
        assertNull(latestToast())
        waitFor("failure toast") { latestToast() == "网络请求失败" }
        assertFalse(answered)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Restarts the server on its port so that later tests can reach it again.
        server = stubserver.StubServer.start(18080)
    }

    @Test
    fun aLoadingDialogShownAsNotCancelableStaysOnBack() {
        LoadingDialog.hide()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoadingDialog.show(activity, false)
        val loading = ShadowDialog.getLatestDialog()
        loading.onBackPressed()
        waitFor { true }
        assertTrue(loading.isShowing)
        LoadingDialog.hide()
    }
}
