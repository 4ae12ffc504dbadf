/*
 * Runs the message tab, which holds a system-notification entry and the chat conversation list.
 * Views and click listeners are wired once in onViewCreated. Each onResume fetches the newest
 * system notification to fill the entry's subtitle, time and unread badge. It also reloads the
 * conversations from the chat UI kit, hands them to the shared adapter and updates the toolbar
 * title with their count. Avatar taps open a profile, and row taps open a chat with that
 * conversation.
 */
package com.zalbetix.hl.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.showToast
import com.zalbetix.hl.chat.ConversationListAdapter
import com.zalbetix.hl.chat.ConversationListLayout
import com.zalbetix.hl.getChatInfo
import com.zalbetix.hl.getUserInfo
import com.zalbetix.hl.model.NotificationInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import com.zalbetix.hl.view.MessageToolbar

import online.fenvavel.framework.fragment.BasicFragment
import online.fenvavel.framework.network.BaseListResponse

class MessageFragment : BasicFragment(R.layout.fragment_message) {

    private lateinit var titleBarLayout: MessageToolbar
    private lateinit var systemNotificationUnread: TextView
    /**
     * One adapter instance is shared between the list layout and the load callback in onResume,
     * which swaps its data.
     */
    private val adapter = ConversationListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        systemNotificationUnread = view.findViewById(R.id.system_notification_unread)
        titleBarLayout = view.findViewById(R.id.toolbarLayout)
        titleBarLayout.setOnContactsClickListener(object : MessageToolbar.OnContactsClickListener {
            override fun onContactsClick() {
                // This needs the fragment to be attached, since activity!! throws otherwise.
                startActivity(Intent(activity!!, ContactsActivity::class.java))
            }
        })
        view.findViewById<ConstraintLayout>(R.id.message_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(HLApplication.getInstance(), SystemNotificationActivity::class.java)
                startActivity(intent)
            }
        })
        view.findViewById<ConversationListLayout>(R.id.conversation_list).adapter = adapter
        view.findViewById<ConversationListLayout>(R.id.conversation_list).init()
        view.findViewById<ConversationListLayout>(R.id.conversation_list).setOnAvatarClickListener(object : ConversationListLayout.OnAvatarClickListener {

            override fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo) {
                // The user is taken from the conversation itself. Tapping your own avatar opens
                // your personal profile, and any other avatar opens that user's profile with the
                // "UserInfo" extra.
                var info = messageInfo.getUserInfo()
                if (info.id == HLCacheUtils.getUser()!!.id) {
                    startActivity(Intent(activity!!, PersonalProfileActivity::class.java))
                } else {
                    val intent = Intent(activity!!, UserProfileActivity::class.java)
                    intent.putExtra("UserInfo", info)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        })

        view.findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {

            override fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo) {
                val intent = Intent(activity!!, ChatActivity::class.java)
                // The chat screen receives both the chat info and the user info taken from the
                // same conversation.
                intent.putExtra("ChatInfo", messageInfo.getChatInfo())
                intent.putExtra("UserInfo", messageInfo.getUserInfo())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })
    }

    private fun loadLastSystemNotification() {
        // Only the first returned item and the unread count in t.notification are used.
        RequestInterface.notificationList(1, 1,
                object : HLBasicObserver<BaseListResponse<NotificationInfo>>(activity!!) {
                    override fun doNext(t: BaseListResponse<NotificationInfo>) {
                        super.doNext(t)
                        // The response may arrive after the fragment's view has been destroyed. In
                        // that case nothing is updated.
                        if (!t.isStatusSuccess() || view == null) {
                            return
                        }
                        // An empty list leaves the subtitle and time as they were.
                        if (t.data.isNotEmpty()) {
                            val info = t.data[0]
                            view!!.findViewById<TextView>(R.id.system_notification_sub_title).text = info.title
                            view!!.findViewById<TextView>(R.id.system_notification_time).text = info.time
                        }
                        // For example, a count of 5 shows "5" on a visible badge. Zero or less
                        // hides it with INVISIBLE, which keeps its layout space.
                        if (t.notification > 0) {
                            view!!.findViewById<TextView>(R.id.system_notification_unread).text = t.notification.toString()
                            view!!.findViewById<TextView>(R.id.system_notification_unread).visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<TextView>(R.id.system_notification_unread).visibility = View.INVISIBLE
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()

        // Because this runs on every resume, returning from the notification screen refreshes the
        // entry and its badge.
        loadLastSystemNotification()

        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                // The new provider replaces the adapter's data as a whole; the title counts it.
                adapter.dataProvider = data as ConversationProvider
                // For example, a provider holding 3 conversations gives a title ending in "(3)".
                titleBarLayout.title = "消息(" + adapter.itemCount + ")"
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // On failure only a long toast is shown, and the adapter keeps its previous
                // provider and the title its previous count.
                showToast(this@MessageFragment, "加载消息失败", Toast.LENGTH_LONG)
            }
        })
    }
}
