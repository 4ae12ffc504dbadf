/*
 * Shows a looping twelve-frame loading animation that every constructor builds and starts at once,
 * so the view animates as soon as it exists. startLoading and stopLoading then restart or halt
 * that same animation through the shared anim field.
 */
package com.ixmenia.halingooapp.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalbetix.hl.HLApplication;

public class LoadingImageView extends AppCompatImageView {

    /**
     * Set only at the end of init, so the null checks in startLoading and stopLoading cover an
     * init that did not finish.
     */
    AnimationDrawable anim;
    public LoadingImageView(Context context) {
        super(context);
        init();
    }
    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void stopLoading() {
        if (anim != null) {
            anim.stop();
        }
    }
    public void startLoading() {
        if (anim != null) {
            anim.start();
        }
    }

    private void init() {
        //创建帧动画
        AnimationDrawable drawable = new AnimationDrawable();
        //文件命名是从1到12 (icon_loading_1 ~ icon_loading_12)
        int id = 0;
        // Twelve frames of 200 ms each give one 2.4-second loop.
        for (int i = 1; i <= 12; i++) {
            // Each name from icon_loading_1 to icon_loading_12 must exist as a drawable in the
            // application's package.
            id = this.getResources().getIdentifier("icon_loading_" + i, "drawable", HLApplication.instance.getPackageName());
            Drawable d = this.getResources().getDrawable(id);
            //为AnimationDrawable添加动画帧
            drawable.addFrame(d, 200);
        }
        //设置是否只播放一次，false是循环播放
        drawable.setOneShot(false);
        this.setImageDrawable(drawable);
        anim = drawable;
        //开始播放动画
        drawable.start();
    }
}
