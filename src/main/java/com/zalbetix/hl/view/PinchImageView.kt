/*
 * Keeps the image's placement in the view's image matrix. Every new drawable or size change resets
 * it to a centred fit through fit(). Touch events go to the scale detector first, and to the
 * gesture detector only while no pinch is running. Pinch, drag and double tap each describe their
 * change as a lambda given to transform(). transform() applies the change to a copy of the matrix,
 * clamps zoom and position, and installs the result. Zoom is read as the matrix's x scale and
 * compared with fitScale().
 */
package com.zalbetix.hl.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows its image fitted to the view; pinch zooms up to MAX_ZOOM times that, drag pans a zoomed
 * image, and a double tap zooms in twofold or back out to the fit.
 */
class PinchImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        // Multiplies the fit scale to give the zoom ceiling; a fit scale of 0.5 allows at most
        // 2.0.
        private const val MAX_ZOOM = 4f
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scales around the pinch focus so the point under the fingers stays in place, before
            // transform clamps the result.
            transform { postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY) }
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The detector reports distances as previous minus current position, so they are
            // negated to move the image with the finger.
            transform { postTranslate(-distanceX, -distanceY) }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val drawable = drawable ?: return false
            // The 1% margin absorbs float error left by clamping. With a fit of 0.5, a scale of
            // 0.502 stays under 0.505, so it counts as fitted and a tap zooms in.
            if (scaleOf(imageMatrix) > fitScale(drawable) * 1.01f) {
                fit()
            } else {
                // Doubling at 3× the fit would give 6×, which transform pulls back to MAX_ZOOM
                // about the view centre rather than the tap point.
                transform { postScale(2f, 2f, e.x, e.y) }
            }
            return true
        }
    })

    init {
        // With MATRIX scale type, the matrix set on imageMatrix is used as given instead of being
        // recomputed from a scale type.
        scaleType = ScaleType.MATRIX
    }

    // Also called from the superclass constructor, so it must not touch this class's fields.
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Before the view has a size, fit() returns early; onSizeChanged fits the image once the
        // size is known.
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change drops any zoom and pan and refits.
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // While two fingers pinch, scroll and double tap are not fed, so the pinch does not also
        // pan.
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        // The view always consumes the event so it keeps receiving the rest of the gesture.
        return true
    }

    /**
     * The smaller ratio makes the whole image fit: a 1000×2000 view and a 500×500 image give
     * min(2, 4) = 2.
     */
    private fun fitScale(drawable: Drawable) =
        minOf(width.toFloat() / drawable.intrinsicWidth, height.toFloat() / drawable.intrinsicHeight)

    private fun scaleOf(matrix: Matrix): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        // The x scale serves as the zoom, because these matrices only scale uniformly and
        // translate.
        return values[Matrix.MSCALE_X]
    }

    private fun fit() {
        val drawable = drawable ?: return
        // Without a size on both sides, fitScale would divide by zero or map an empty rectangle.
        if (width == 0 || height == 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return
        val matrix = Matrix()
        // CENTER scales uniformly and centres: the 500×500 image in a 1000×2000 view becomes
        // 1000×1000 with its top at 500.
        matrix.setRectToRect(
            RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        imageMatrix = matrix
    }

    /**
     * Applies change to the current matrix, then keeps the zoom within [fit, MAX_ZOOM × fit] and
     * the image centred on any axis where it is smaller than the view, or else covering it.
     */
    private fun transform(change: Matrix.() -> Unit) {
        val drawable = drawable ?: return
        if (width == 0 || height == 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return
        // Works on a copy so the clamps below run before anything is installed.
        val matrix = Matrix(imageMatrix)
        matrix.change()
        val minScale = fitScale(drawable)
        val scale = scaleOf(matrix)
        // The zoom is bounded between the fit and MAX_ZOOM times it.
        val target = scale.coerceIn(minScale, minScale * MAX_ZOOM)
        if (target != scale) {
            // Rescales about the view centre by the missing ratio; a scale of 9 against a ceiling
            // of 8 multiplies by 8/9.
            matrix.postScale(target / scale, target / scale, width / 2f, height / 2f)
        }
        val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        // Maps the image bounds into view coordinates to measure the gaps.
        matrix.mapRect(rect)
        val dx = when {
            // An image narrower than the view is centred: view 1000, image 800 wide at left 300
            // gives 100 − 300 = −200, so the left edge moves to 100.
            rect.width() <= width -> (width - rect.width()) / 2 - rect.left
            // A wider image has any gap at its left or right edge closed, so it covers the view.
            rect.left > 0 -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            // The vertical axis follows the same three cases as the horizontal one.
            rect.height() <= height -> (height - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
        imageMatrix = matrix
    }
}
