// Stand-in for the LiteAV video view, written from the app's calls: a plain FrameLayout, as nothing is rendered.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No surface is held, so there is nothing to free.
     */
    public void onDestroy() {
    }
}
