/*
 * Chat screen built on the chat layout component. It reads ChatInfo and an optional UserInfo from
 * its arguments, initialises and styles the layout, and routes title-bar and avatar clicks to
 * profile screens or a profile action dialog. That dialog's observer closes the hosting activity
 * when the server reports success. Audio stops on pause, and the chat is exited on destroy.
 */
package com.zalbetix.hl.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.showToast
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import com.zalbetix.hl.view.ProfileOperateDialog

import online.fenvavel.framework.fragment.BasicFragment
import online.fenvavel.framework.network.BaseResponse

class ChatFragment : BasicFragment(R.layout.fragment_chat), MessageLayout.OnItemClickListener {
    private var userInfo: UserInfo? = null
    private lateinit var chatLayout: ChatLayout
    private lateinit var chatInfo: ChatInfo
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arg = arguments
        val info = arg?.getSerializable("ChatInfo") as ChatInfo?
        userInfo = arg?.getSerializable("UserInfo") as UserInfo?
        chatLayout = requireView().findViewById(R.id.chat_layout)
        //初始化默认布局
        chatLayout.initDefault()

        // Without ChatInfo the layout keeps only its default setup and chatInfo stays
        // uninitialised.
        if (info != null) {
            chatInfo = info

            //设置当前会话界面
            chatLayout.setChatInfo(chatInfo)
        }

        //设置标题栏
        chatLayout.titleBar.apply {
            setBackgroundResource(R.color.colorPrimary)
            leftIcon.setImageResource(R.drawable.ic_back)
            // context!! relies on the fragment being attached, which holds while onViewCreated
            // runs.
            middleTitle.setTextColor(this@ChatFragment.context!!.getColor(android.R.color.white))
            setRightIcon(R.mipmap.ic_more)
            setOnLeftClickListener { activity?.finish() }
        }

        //设置消息列表
        chatLayout.messageLayout.apply {
            setBackgroundResource(R.color.colorPrimary)
            onItemClickListener = this@ChatFragment
        }

        //设置输入栏
        chatLayout.inputLayout.apply {
            setBackgroundResource(R.color.colorPrimary)
        }

        // The right-hand menu is hidden without a UserInfo, because showProfileOperate
        // dereferences userInfo with !!.
        if (userInfo == null) {
            chatLayout.titleBar.rightGroup.visibility = View.INVISIBLE
        }
        else {
            chatLayout.titleBar.rightGroup.setOnClickListener {
                showProfileOperate(it)
            }
        }
    }

    private fun showProfileOperate(view: View) {
        ProfileOperateDialog(context = activity!!, userInfo = userInfo!!, observer = buildObserver()).show()
    }

    override fun onPause() {
        super.onPause()
        //停止音频播放
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        chatLayout.exitChat()
    }

    /**
     * Shows the server's message for every response and finishes the hosting activity only when
     * the status is a success.
     */
    private fun buildObserver() = object : HLBasicObserver<BaseResponse>(context = activity!!) {
        override fun doNext(t: BaseResponse) {
            super.doNext(t)
            showToast(t.message)
            if (t.isStatusSuccess()) {
                activity?.finish()
            }
        }
    }

    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
        // The chat partner's id is compared as text with the message sender. For example, id 42
        // becomes "42", so a message from "42" opens that user's profile with the UserInfo
        // attached, and any other sender opens the personal profile.
        when (userInfo?.id?.toString() ?: "") {
            messageInfo.fromUser -> {
                startActivity(Intent(activity!!, UserProfileActivity::class.java).apply { putExtra("UserInfo", userInfo!!) })
            }
            else -> {
                startActivity(Intent(activity!!, PersonalProfileActivity::class.java))
            }
        }
    }

    /**
     * Long presses on messages are ignored.
     */
    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
    }

}
