// Stand-in for the TUIKit chat screen, written from the app's calls: title bar, message list and input bar over the stand-in server.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private static final String TAG = "ChatLayout";

    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the send button is wired here, to sendMessage; TUIKit's initDefault also sets up
     * defaults for the title bar, the message list and the input bar.
     */
    public void initDefault() {
        inputLayout.setOnSendListener(this::sendMessage);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Shows the conversation's title and messages and marks the peer's messages read. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.getMiddleTitle().setText(chatInfo.getChatName());
        loadMessages();
    }

    /** Reloads the messages; the list also reloads whenever the window regains focus. */
    public void loadMessages() {
        if (chatInfo == null) return;
        final String peer = chatInfo.getId();
        TIMManager.getInstance().getMessages(peer, new TIMValueCallBack<JSONArray>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "load messages failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(JSONArray data) {
                if (chatInfo == null || !peer.equals(chatInfo.getId())) return;
                List<MessageInfo> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(MessageInfo.fromJson(data.optJSONObject(i)));
                }
                messageLayout.setMessages(list);
                TIMManager.getInstance().setReadMessage(peer, new TIMValueCallBack<JSONObject>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.w(TAG, "mark read failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                    }
                });
            }
        });
    }

    private void sendMessage(String text) {
        if (chatInfo == null) return;
        TIMManager.getInstance().sendMessage(chatInfo.getId(), text, new TIMValueCallBack<JSONObject>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject data) {
                inputLayout.getInputText().setText("");
                loadMessages();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // New messages appear here only when the list reloads, which happens when the window
        // regains focus or after a send succeeds. TUIKit instead adds incoming messages as they
        // arrive, through a message listener.
        if (hasWindowFocus) loadMessages();
    }

    /** Leaves the conversation: answers still on their way are dropped. */
    public void exitChat() {
        chatInfo = null;
        AudioPlayer.getInstance().stopPlay();
    }
}
