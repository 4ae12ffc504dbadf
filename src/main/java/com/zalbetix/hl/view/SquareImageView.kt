/*
 * Measures like a normal image view, then replaces the height with the measured width. The width
 * rules from the parent therefore decide both sides.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height always equals its measured width.
 */
class SquareImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A parent giving 300px of width yields 300×300, whatever the height spec asked for.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
