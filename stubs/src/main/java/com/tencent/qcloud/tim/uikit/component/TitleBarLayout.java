// Stand-in for the TUIKit title bar, written from the app's calls: back icon, centred title, right icon.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike TUIKit's title bar, which also has left and right text titles, this bar holds only a back
 * icon, a centred title and a right icon, so there is no text next to either icon.
 */
public class TitleBarLayout extends FrameLayout {
    private final LinearLayout leftGroup;
    private final ImageView leftIcon;
    private final TextView middleTitle;
    private final LinearLayout rightGroup;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        int padding = dp(12);

        leftGroup = new LinearLayout(context);
        leftGroup.setGravity(Gravity.CENTER_VERTICAL);
        leftGroup.setPadding(padding, 0, padding, 0);
        leftIcon = new ImageView(context);
        leftGroup.addView(leftIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        addView(leftGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START));

        middleTitle = new TextView(context);
        middleTitle.setTextSize(17);
        middleTitle.setSingleLine();
        middleTitle.setGravity(Gravity.CENTER);
        addView(middleTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        rightGroup.setPadding(padding, 0, padding, 0);
        rightIcon = new ImageView(context);
        rightGroup.addView(rightIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        addView(rightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END));
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
