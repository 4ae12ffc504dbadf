// Stand-in for the QQ open SDK (com.tencent.tauth), written from the app's calls: QQ cannot be reached here, so nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Reports through listener.onError that QQ is not available; nothing is shared. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available", "app " + mAppId + " cannot share to QQ on this device"));
        }
    }
}
