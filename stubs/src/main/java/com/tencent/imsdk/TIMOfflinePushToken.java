// Stand-in for the Tencent IM SDK offline-push token, written from the app's calls.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long businessId;
    private final String token;

    public TIMOfflinePushToken(long businessId, String token) {
        this.businessId = businessId;
        this.token = token;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getToken() {
        return token;
    }
}
