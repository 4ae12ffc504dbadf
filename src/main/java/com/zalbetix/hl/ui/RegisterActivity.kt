/*
 * Hosts the login and registration navigation flow. Creation applies the theme, requests a
 * location update, skips to the main activity for a cached login, and shows the privacy dialog
 * once. Back presses walk the navigation stack until its first screen.
 */
package com.zalbetix.hl.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController

import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R

class RegisterActivity : AppCompatActivity(R.layout.activity_register) {
    private val navigation get() = findNavController(R.id.nav_host_fragment)
    /**
     * Kept in this activity's own preferences file, so other screens do not read or share the
     * flag.
     */
    private var agreePrivacyAgreement: Boolean
        get() = getPreferences(Context.MODE_PRIVATE).getBoolean("PrivacyAgreement", false)
        set(value) = getPreferences(Context.MODE_PRIVATE).edit()
            .putBoolean("PrivacyAgreement", value).apply()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        HLApplication.getInstance().requestLocation()
        // A missing user or user id counts as 0, so only a logged-in state with a non-zero id
        // skips the login screens.
        if (HLCacheUtils.isLogin() && (HLCacheUtils.getUser()?.id ?: 0L) != 0L) {
            navigation.navigate(R.id.action_login_to_mainActivity)
            finish()
        }
        if (!agreePrivacyAgreement) {
            PrivacyAgreementDialog().show(supportFragmentManager, "PrivacyAgreement")
            // The flag is saved as soon as the dialog is shown, so later launches do not show it
            // again.
            agreePrivacyAgreement = true
        }
    }

    override fun onBackPressed() {
        // On the first login or registration screen, back opens the home screen instead of closing
        // this activity; anywhere else it pops one navigation step.
        when (navigation.currentDestination?.label) {
            "RegisterStep1Fragment", "LoginFragment" -> {
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    addCategory(Intent.CATEGORY_HOME)
                }
                startActivity(intent)
            }
            else -> navigation.popBackStack()
        }
    }
}
