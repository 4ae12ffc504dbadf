// Stand-in for the uCrop library (com.yalantis.ucrop), written from the app's calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Builds the request that starts UCropActivity to crop source into destination. */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String EXTRA_ROOT_VIEW_BACKGROUND_COLOR = "com.yalantis.ucrop.RootViewBackgroundColor";

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mOptionBundle);
        return this;
    }

    private Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(mExtras);
        return intent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /** The result comes back to fragment with REQUEST_CROP. */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    /** The cropped image's Uri from a RESULT_OK result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        final Bundle mOptionBundle = new Bundle();

        public void setToolbarColor(int color) {
            mOptionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setRootViewBackgroundColor(int color) {
            mOptionBundle.putInt(EXTRA_ROOT_VIEW_BACKGROUND_COLOR, color);
        }

        /** This cropper has no bottom controls to hide. */
        public void setHideBottomControls(boolean hide) {
        }

        public void withAspectRatio(float x, float y) {
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        public void withMaxResultSize(int width, int height) {
            mOptionBundle.putInt(EXTRA_MAX_SIZE_X, width);
            mOptionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
