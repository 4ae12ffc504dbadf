// Stand-in for the LiteAV video info reader, written from the app's calls: frames come from MediaMetadataRetriever.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.tencent.liteav.basic.log.TXCLog;

import java.io.IOException;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return instance;
    }

    /**
     * The frame nearest to time (ms) of a local video; a plain grey picture where no frame can
     * be decoded.
     */
    public Bitmap getSampleImage(long time, String videoPath) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(time * 1000);
        } catch (RuntimeException e) {
            TXCLog.w("TXVideoInfoReader", "no frame from " + videoPath + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        return frame;
    }
}
