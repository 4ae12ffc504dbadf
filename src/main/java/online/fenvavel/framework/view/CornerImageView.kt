/*
 * Rebuilds a rounded-rectangle clip the size of the view on every draw, so the clip follows size
 * changes, and lets ImageView draw inside it.
 */
package online.fenvavel.framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Clips its content to rounded corners of 8dp.
 */
class CornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 8dp converted to pixels: 24px at density 3.
     */
    private val radius = 8 * resources.displayMetrics.density
    /**
     * The path and rectangle are reused across draws to avoid allocating in onDraw.
     */
    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Restoring to the saved count removes the clip once the image is drawn.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
