// Stand-in for the TUIKit message, written from the app's calls: one text message.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;

public class MessageInfo {
    private long id;
    private String fromUser;
    private String toUser;
    private String text;
    private long msgTime;

    public static MessageInfo fromJson(JSONObject json) {
        MessageInfo info = new MessageInfo();
        info.id = json.optLong("id");
        info.fromUser = json.optString("from");
        info.toUser = json.optString("to");
        info.text = json.optString("text");
        info.msgTime = json.optLong("time");
        return info;
    }

    public long getId() {
        return id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public String getText() {
        return text;
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public boolean isSelf() {
        return fromUser.equals(TIMManager.getInstance().getLoginUser());
    }
}
