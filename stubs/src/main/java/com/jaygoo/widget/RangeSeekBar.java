// Stand-in for the com.jaygoo RangeSeekBar library, written from the app's calls.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over [min, max] with two thumbs (range mode) or one (single mode). The layout sets
 * rsb_mode ("single" or 1, "range" or 2; range by default), rsb_min (default 0) and rsb_max
 * (default 100), read by attribute name in any namespace.
 */
public class RangeSeekBar extends View {

    private boolean mSingle;
    private float mMin = 0f;
    private float mMax = 100f;
    private float mLeft;
    private float mRight;
    private OnRangeChangedListener mListener;
    private boolean mTrackingLeft;
    private final float mThumbRadius;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        // Only rsb_mode, rsb_min and rsb_max are read here. The library's other rsb_ attributes,
        // such as its progress colours and thumb drawable, have no effect in this stub. The bar
        // always draws a grey track, a progress line in the theme's accent colour (or a fixed pink
        // when that colour does not resolve), and plain white round thumbs.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("rsb_mode".equals(name)) {
                    mSingle = "single".equals(value) || "1".equals(value);
                } else if ("rsb_min".equals(name)) {
                    mMin = parse(value, mMin);
                } else if ("rsb_max".equals(name)) {
                    mMax = parse(value, mMax);
                }
            }
        }
        mLeft = mMin;
        mRight = mMax;
        TypedValue accent = new TypedValue();
        int progressColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.parseColor("#FF4081");
        mTrackPaint.setColor(Color.parseColor("#D7D7D7"));
        mTrackPaint.setStrokeWidth(3 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2 * density, 0, density, Color.parseColor("#40000000"));
    }

    private static float parse(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** Moves the thumbs (the left one only in single mode) and reports with isFromUser false. */
    public void setProgress(float leftValue, float rightValue) {
        mLeft = clamp(mSingle ? leftValue : Math.min(leftValue, rightValue));
        mRight = mSingle ? mMax : clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (mListener != null) mListener.onRangeChanged(this, mLeft, mRight, false);
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float xOf(float value) {
        return mMax == mMin ? trackStart() : trackStart() + (value - mMin) / (mMax - mMin) * trackWidth();
    }

    private float valueAt(float x) {
        return clamp(mMin + (x - trackStart()) / trackWidth() * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(mThumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, mTrackPaint);
        float left = mSingle ? xOf(mMin) : xOf(mLeft);
        float right = mSingle ? xOf(mLeft) : xOf(mRight);
        canvas.drawLine(left, y, right, y, mProgressPaint);
        canvas.drawCircle(xOf(mLeft), y, mThumbRadius, mThumbPaint);
        if (!mSingle) canvas.drawCircle(xOf(mRight), y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        float toLeft = Math.abs(x - xOf(mLeft));
        float toRight = Math.abs(x - xOf(mRight));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The nearer thumb follows the finger; on a tie the one on the side moved towards.
                mTrackingLeft = mSingle || toLeft < toRight || (toLeft == toRight && x < xOf(mLeft));
                if (mListener != null) mListener.onStartTrackingTouch(this, mTrackingLeft);
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(x);
                if (mListener != null) mListener.onStopTrackingTouch(this, mTrackingLeft);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onStopTrackingTouch(this, mTrackingLeft);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        if (mTrackingLeft) {
            value = mSingle ? value : Math.min(value, mRight);
            if (value == mLeft) return;
            mLeft = value;
        } else {
            value = Math.max(value, mLeft);
            if (value == mRight) return;
            mRight = value;
        }
        invalidate();
        if (mListener != null) mListener.onRangeChanged(this, mLeft, mRight, true);
    }
}
