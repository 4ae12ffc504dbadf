/*
 * A toolbar that inflates its own title-bar layout into itself and forwards taps on two of its
 * views to optional callbacks. Both constructors do the same inflation and wiring. The click
 * handlers read the listener fields when a tap happens, not when they are attached, so a listener
 * set after construction still takes effect. Until a listener is set, taps on that view do
 * nothing.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalbetix.hl.R

class HomeToolbar : Toolbar {

    val locationFilter: TextView
    val userFilter: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this with attachToRoot true makes the layout's views children of the toolbar,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.home_titlebar, this, true)

        locationFilter = findViewById(R.id.btn_filter_location)
        // The safe call means a tap before setOnLocationClickListener is silently ignored.
        locationFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onLocationClickListener?.onLocationClick()
            }
        })

        userFilter = findViewById(R.id.btn_user_filter)
        userFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onFilterClickListener?.onFilterClick()
            }
        })
    }

    /**
     * This repeats the wiring of the two-argument constructor because Kotlin requires every
     * constructor to assign both vals.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.home_titlebar, this, true)

        locationFilter = findViewById(R.id.btn_filter_location)
        locationFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onLocationClickListener?.onLocationClick()
            }
        })

        userFilter = findViewById(R.id.btn_user_filter)
        userFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onFilterClickListener?.onFilterClick()
            }
        })
    }

    private var onLocationClickListener: OnLocationClickListener? = null

    private var onFilterClickListener: OnFilterClickListener? = null

    interface OnLocationClickListener {
        fun onLocationClick()
    }

    interface OnFilterClickListener {
        fun onFilterClick()
    }

    /**
     * Each button holds one listener, so a later call replaces the earlier one.
     */
    fun setOnLocationClickListener(listener: OnLocationClickListener) {
        this.onLocationClickListener = listener
    }

    fun setOnFilterClickListener(onFilterClickListener: OnFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener
    }
}
