// Stand-in for the LiteAV VOD player, written from the app's calls: it keeps the play state and reports play events on the main thread, but decodes and renders nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.util.HashMap;

public class TXVodPlayer {
    private static final String TAG = "TXVodPlayer";
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_LOADING = 2007;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig config;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;
    private boolean loop;
    private boolean autoPlay = true;

    private String url;
    // Bumped by every start and stop, so events of an earlier start are dropped.
    private int generation;
    private boolean begun;
    private boolean playing;
    private int position;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /**
     * Reads the frame size in the background and reports it as a resolution change; plays at
     * once when auto play is on, else waits for resume.
     */
    public int startPlay(final String playUrl) {
        stopPlay(true);
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        final int started = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readResolution(playUrl, started);
            }
        }).start();
        if (autoPlay) {
            resume();
        }
        return 0;
    }

    private void readResolution(String playUrl, int started) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (playUrl.startsWith("http")) {
                retriever.setDataSource(playUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(playUrl);
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                Bundle param = new Bundle();
                param.putInt("EVT_PARAM1", Integer.parseInt(width));
                param.putInt("EVT_PARAM2", Integer.parseInt(height));
                report(PLAY_EVT_CHANGE_RESOLUTION, param, started);
            }
        } catch (RuntimeException e) {
            TXCLog.w(TAG, "no video size for " + playUrl + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private void report(final int event, final Bundle param, final int started) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started == generation && listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }
        });
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        if (!begun) {
            begun = true;
            report(PLAY_EVT_PLAY_LOADING, new Bundle(), generation);
        }
        report(PLAY_EVT_PLAY_BEGIN, new Bundle(), generation);
    }

    public void pause() {
        playing = false;
    }

    public int seek(int seconds) {
        position = seconds;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        generation++;
        url = null;
        begun = false;
        playing = false;
        position = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
