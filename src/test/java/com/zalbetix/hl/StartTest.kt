/*
 * Checks that the first RegisterActivity shows the PrivacyAgreement dialog over LoginFragment and
 * that a later start in the same app run no longer adds it.
 */
package com.zalbetix.hl

import androidx.fragment.app.DialogFragment
import com.zalbetix.hl.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTestSupport() {

    @Test
    fun firstStartShowsPrivacyAgreementOverLoginOnce() {
        val first = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        waitFor("privacy dialog") { first.supportFragmentManager.findFragmentByTag("PrivacyAgreement") != null }
        val dialog = first.supportFragmentManager.findFragmentByTag("PrivacyAgreement") as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals("LoginFragment", first.let { it.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0].javaClass.simpleName })

        // The second activity shares the application's stored state with the first, so whatever
        // the first start recorded carries over.
        val second = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        shadowIdle()
        assertNull(second.supportFragmentManager.findFragmentByTag("PrivacyAgreement"))
    }

    private fun shadowIdle() = waitFor { true }
}
