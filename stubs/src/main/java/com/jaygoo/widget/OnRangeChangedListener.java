// Stand-in for the com.jaygoo RangeSeekBar library, written from the app's calls.
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    /** isFromUser is true while the user drags a thumb, false after setProgress. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
