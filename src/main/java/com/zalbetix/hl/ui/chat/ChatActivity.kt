/*
 * Opens a chat screen only when the launching intent carries a ChatInfo extra, and otherwise
 * closes at once.
 */
package com.zalbetix.hl.ui.chat

import android.os.Bundle

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.zalbetix.hl.R

import online.fenvavel.framework.activity.BaseActivity

class ChatActivity : BaseActivity(R.layout.activity_chat) {

    private lateinit var mChatFragment: ChatFragment
    private var mChatInfo: ChatInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        mChatInfo = bundle?.getSerializable("ChatInfo") as ChatInfo?

        if (null == mChatInfo) {
            finish()
            return
        }

        mChatFragment = ChatFragment()
        // The whole extras bundle is passed on, so the fragment reads ChatInfo and the optional
        // UserInfo itself under the same keys.
        mChatFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.empty_view, mChatFragment)
            .commitAllowingStateLoss()
    }
}
