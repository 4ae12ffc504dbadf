// Stand-in for the TUIKit conversation loader, written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final String MODULE = "ConversationManagerKit";
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** Answers a ConversationProvider on the main thread. */
    public void loadConversation(final IUIKitCallBack callBack) {
        TIMManager.getInstance().getConversationList(new TIMValueCallBack<JSONArray>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(MODULE, code, desc);
            }

            @Override
            public void onSuccess(JSONArray data) {
                List<ConversationInfo> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(ConversationInfo.fromJson(data.optJSONObject(i)));
                }
                callBack.onSuccess(new ConversationProvider(list));
            }
        });
    }
}
