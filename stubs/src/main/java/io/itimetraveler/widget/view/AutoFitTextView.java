// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text view that shrinks its text size until the text fits a given width. */
public class AutoFitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;

    private float mBaseTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        mBaseTextSize = getTextSize();
    }

    /** Size in sp, as setTextSize(float). */
    public void setTextSize(int size) {
        setTextSize((float) size);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mBaseTextSize = getTextSize();
    }

    /** Shows text at the base size, shrunk as needed to fit width pixels; width <= 0 leaves the size as is. */
    public void setText(CharSequence text, int width) {
        setText(text);
        float size = mBaseTextSize;
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available > 0 && text != null) {
            TextPaint paint = new TextPaint(getPaint());
            paint.setTextSize(size);
            while (size > MIN_TEXT_SIZE_PX && paint.measureText(text, 0, text.length()) > available) {
                size -= 1f;
                paint.setTextSize(size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
