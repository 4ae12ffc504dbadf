// Stand-in for the TUIKit audio player, written from the app's calls: the stand-in chat carries text only, so nothing plays.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void stopPlay() {
    }
}
