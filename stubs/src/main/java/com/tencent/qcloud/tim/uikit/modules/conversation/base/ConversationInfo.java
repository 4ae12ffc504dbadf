// Stand-in for the TUIKit conversation, written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import org.json.JSONObject;

public class ConversationInfo {
    private String id;
    private String title;
    private String iconUrl;
    private String lastMessage;
    private long lastMessageTime;
    private int unRead;
    private boolean group;

    public static ConversationInfo fromJson(JSONObject json) {
        ConversationInfo info = new ConversationInfo();
        info.id = json.optString("peer");
        info.title = json.optString("nickName");
        info.iconUrl = json.optString("avatar");
        info.lastMessage = json.optString("lastMessage");
        info.lastMessageTime = json.optLong("time");
        info.unRead = json.optInt("unread");
        return info;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /** Seconds since the epoch. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getUnRead() {
        return unRead;
    }

    /**
     * Always false in this stub, since fromJson never sets group, whereas TUIKit's
     * ConversationInfo returns true for group conversations.
     */
    public boolean isGroup() {
        return group;
    }
}
