/*
 * Inflates its own layout into the toolbar and keeps the follow button. The follow state lives
 * only in that button's selected flag. setFollow changes the flag and the label together, and
 * toggleFollow flips the flag through setFollow. The listener setters attach callbacks to the
 * inflated buttons by id.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalbetix.hl.R
import online.fenvavel.framework.view.ToolbarLayout

/**
 * Header of another user's profile: back, chat, follow and "more" buttons. The follow button's
 * selected state is the following state.
 */
class UserProfileToolbar : Toolbar {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val btnFollow: TextView

    init {
        // The buttons fill the whole bar, so Toolbar's default start inset is dropped.
        setContentInsetsAbsolute(0, 0)
        // Attaching to this toolbar makes the buttons its children, which is why the findViewById
        // lookups here and in the setters succeed.
        LayoutInflater.from(context).inflate(R.layout.view_user_profile_toolbar, this, true)
        btnFollow = findViewById(R.id.btn_follow)
        // Starts unfollowed, so the label matches the flag from the first frame.
        setFollow(false)
    }

    val follow: Boolean
        get() = btnFollow.isSelected

    fun setFollow(follow: Boolean) {
        btnFollow.isSelected = follow
        // The label is chosen from the same flag, so text and selected state change together.
        btnFollow.text = if (follow) "已关注" else "关注"
    }

    fun toggleFollow() {
        // Only the displayed state flips; no listener is called by this.
        setFollow(!follow)
    }

    fun setOnBackClickListener(listener: ToolbarLayout.OnBackClickListener) {
        // Wraps the framework's back callback in a click listener on the back button.
        findViewById<View>(R.id.btn_back).setOnClickListener { listener.onBackClick() }
    }

    fun setOnMoreClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_more).setOnClickListener(listener)
    }

    fun setOnChatClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_chat).setOnClickListener(listener)
    }

    fun setOnFollowClickListener(listener: View.OnClickListener) {
        btnFollow.setOnClickListener(listener)
    }
}
