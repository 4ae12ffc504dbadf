package com.zalbetix.hl

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalbetix.hl.ui.home.HomeFragment
import com.zalbetix.hl.ui.message.MessageFragment
import com.zalbetix.hl.ui.personal.PersonalFragment
import com.zalbetix.hl.ui.video.VideoFragment
import online.fenvavel.framework.activity.BaseActivity

/**
 * Main screen with four tabs. Each tab fragment is added on first use and afterwards only hidden
 * and shown, so it keeps its state.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    companion object {
        private val tabs = mapOf<Int, () -> Fragment>(
            R.id.navigation_home to ::HomeFragment,
            R.id.navigation_video to ::VideoFragment,
            R.id.navigation_message to ::MessageFragment,
            R.id.navigation_personal to ::PersonalFragment
        )
    }

    private val videoFragment get() = supportFragmentManager.findFragmentByTag(R.id.navigation_video.toString()) as VideoFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }
        // Tapping the video tab again loads new videos.
        navView.setOnNavigationItemReselectedListener {
            if (it.itemId == R.id.navigation_video) videoFragment?.refresh()
        }
        // After a restore the fragment manager brings the tabs back, hidden or shown as they were.
        if (savedInstanceState == null) showTab(navView.selectedItemId)
    }

    private fun showTab(itemId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.keys.filter { it != itemId }.forEach { id ->
            supportFragmentManager.findFragmentByTag(id.toString())?.let { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        }
        // A hidden video tab would keep playing.
        if (itemId != R.id.navigation_video) videoFragment?.stopPlay()
        val fragment = supportFragmentManager.findFragmentByTag(itemId.toString())
        if (fragment == null) {
            transaction.add(R.id.fragment_container, tabs.getValue(itemId)(), itemId.toString())
        } else {
            // Hidden tabs are held at STARTED, so a tab resumes, and refreshes, each time it comes back.
            transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        }
        transaction.commit()
    }

    override fun onBackPressed() {
        // Back opens the home screen rather than finishing the main screen.
        val intent = Intent(Intent.ACTION_MAIN).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addCategory(Intent.CATEGORY_HOME)
        }
        startActivity(intent)
    }
}
