/*
 * A toolbar that puts its own layout inside itself, with a title text, a back icon and a command
 * slot that shows either an icon or a text. The layout is set up from XML attributes in init, and
 * later setters change the same child views, found by id. Click handlers are attached once and
 * read the listener fields only when a click happens, so listeners can be set at any time after
 * construction. The setTitle overloads write to the inner title view rather than to the Toolbar's
 * own title.
 */
package online.fenvavel.framework.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import online.fenvavel.framework.R

class ToolbarLayout : Toolbar {
    /**
     * Each listener stays null until its setter is called; a click on the matching view does
     * nothing while it is null.
     */
    private var onTitleClickListener: OnTitleClickListener? = null
    private var onBackClickListener: OnBackClickListener? = null
    private var onCommandClickListener: OnCommandClickListener? = null

    /**
     * There is no constructor that takes only a Context, so code that creates this view must pass
     * attrs, which may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflating with attachToRoot true adds the layout's children to this toolbar; every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, true)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ToolbarLayout
        )
        val titleView = findViewById<TextView>(R.id.title_view)
        // getString returns null when the attribute is absent, which leaves the title empty.
        titleView.text = typedArray.getString(R.styleable.ToolbarLayout_android_title)
        val titleTextColor: ColorStateList? =
            typedArray.getColorStateList(R.styleable.ToolbarLayout_android_titleTextColor)
        titleTextColor?.let { findViewById<TextView>(R.id.title_view).setTextColor(it) }
        findViewById<TextView>(R.id.title_view).setOnClickListener {
            onTitleClickListener?.onTitleClick()
        }
        // A missing drawable attribute gives id 0, which setTitleDrawable treats as no drawable on
        // that side.
        setTitleDrawable(
            typedArray.getResourceId(R.styleable.ToolbarLayout_drawableLeft, 0),
            typedArray.getResourceId(R.styleable.ToolbarLayout_drawableRight, 0)
        )
        setReturnable(typedArray.getBoolean(R.styleable.ToolbarLayout_returnable, false))
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            onBackClickListener?.onBackClick()
        }
        // If only command_icon is set, the icon is shown; if command_text is also non-empty, the
        // next block shows the text and hides the icon, so text wins. If neither is set, both
        // views keep the visibility the layout gives them.
        val commandIconResId = typedArray.getResourceId(R.styleable.ToolbarLayout_command_icon, 0)
        if (commandIconResId > 0) {
            findViewById<AppCompatImageView>(R.id.command_icon).setImageResource(commandIconResId)
            findViewById<AppCompatImageView>(R.id.command_icon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.command_text).visibility = View.GONE
        }
        val commandText = typedArray.getString(R.styleable.ToolbarLayout_command_text)
        if (!TextUtils.isEmpty(commandText)) {
            findViewById<TextView>(R.id.command_text).text = commandText
            findViewById<TextView>(R.id.command_text).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.command_icon).visibility = View.GONE
        }
        // The icon and the text both lead to the same command listener, whichever one is visible.
        findViewById<AppCompatImageView>(R.id.command_icon).setOnClickListener {
            onCommandClick()
        }
        findViewById<TextView>(R.id.command_text).setOnClickListener {
            onCommandClick()
        }
        // Recycled only after the last attribute read, because the TypedArray must not be used
        // after recycle.
        typedArray.recycle()
    }

    private fun onCommandClick() {
        onCommandClickListener?.onCommandClick()
    }

    fun setTitleSelected(selected: Boolean) {
        findViewById<TextView>(R.id.title_view).isSelected = selected
    }

    /**
     * Overrides Toolbar's setTitle so the text goes to the inflated title view.
     */
    override fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.title_view).setText(resId)
    }

    fun setReturnable(returnable: Boolean) {
        findViewById<AppCompatImageView>(R.id.back).visibility = if (returnable) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.title_view).text = title
    }

    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        this.onBackClickListener = listener
    }

    fun setOnCommandClickListener(onCommandClickListener: OnCommandClickListener) {
        this.onCommandClickListener = onCommandClickListener
    }

    /**
     * Passes 0 for the start side, so this also clears any start drawable.
     */
    fun setTitleDrawableEnd(resId: Int) {
        setTitleDrawable(0, resId)
    }

    /**
     * Passes 0 for the end side, so this also clears any end drawable.
     */
    fun setTitleDrawableStart(resId: Int) {
        setTitleDrawable(resId, 0)
    }

    fun setTitleDrawable(leftResId: Int, rightResId: Int) {
        val drawableLeft: Drawable? = when (leftResId) {
            0 -> {
                null
            }
            else -> {
                // setCompoundDrawables draws with the bounds it is given, so each drawable is
                // sized to its minimum width and height; for example a 24 by 24 minimum gives
                // bounds (0, 0, 24, 24).
                resources.getDrawable(leftResId, context.theme)!!
                    .also { drawable: Drawable ->
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                    }
            }
        }
        val drawableRight: Drawable? = when (rightResId) {
            0 -> {
                null
            }
            else -> {
                resources.getDrawable(rightResId, context.theme)!!
                    .also { drawable: Drawable ->
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                    }
            }
        }
        findViewById<TextView>(R.id.title_view).setCompoundDrawables(
            drawableLeft,
            null,
            drawableRight,
            null
        )
        // The gap between text and drawables is 0 when both sides are empty and 12 pixels when
        // either side has a drawable.
        if (drawableLeft == null && drawableRight == null) {
            findViewById<TextView>(R.id.title_view).compoundDrawablePadding = 0
        } else {
            findViewById<TextView>(R.id.title_view).compoundDrawablePadding = 12
        }
    }

    /**
     * Fired by a click on the title view.
     */
    interface OnTitleClickListener {
        fun onTitleClick()
    }

    /**
     * Fired by a click on the back icon.
     */
    interface OnBackClickListener {
        fun onBackClick()
    }

    /**
     * Fired by a click on either the command icon or the command text.
     */
    interface OnCommandClickListener {
        fun onCommandClick()
    }
}
