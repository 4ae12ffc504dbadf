// Stand-in for the TUIKit conversation data source, written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource;

    public ConversationProvider(List<ConversationInfo> dataSource) {
        this.dataSource = dataSource;
    }

    /** Newest first. */
    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
