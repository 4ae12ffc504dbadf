// Stand-in for the LiteAV VOD player settings, written from the app's calls: it only holds them.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private int connectRetryInterval;
    private int timeout;

    public void setConnectRetryInterval(int interval) {
        connectRetryInterval = interval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
