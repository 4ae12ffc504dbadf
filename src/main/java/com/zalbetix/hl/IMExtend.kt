/*
 * Extension functions that build a chat target and a minimal user object from a conversation
 * entry.
 */
package com.zalbetix.hl

import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.zalbetix.hl.model.UserInfo

fun ConversationInfo.getChatInfo(): ChatInfo {
    return ChatInfo().apply {
        // Group conversations become Group chats; every other conversation becomes a one-to-one
        // C2C chat.
        type = if (this@getChatInfo.isGroup) TIMConversationType.Group else TIMConversationType.C2C
        id = this@getChatInfo.id
        chatName = this@getChatInfo.title
    }
}

fun ConversationInfo.getUserInfo(): UserInfo {
    return UserInfo().apply {
        // toLong throws NumberFormatException when the conversation id is not a plain decimal
        // number.
        id = this@getUserInfo.id.toLong()
        nickName = this@getUserInfo.title
    }
}
