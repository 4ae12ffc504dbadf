/*
 * A Toolbar that inflates its own title bar layout into itself and routes the title text and a
 * contacts button to that layout. Both constructors repeat the same setup: inflate the layout,
 * wire the contacts button, then keep the title view. The setTitle overrides write to that kept
 * view instead of the Toolbar's built-in title.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalbetix.hl.R

class MessageToolbar: Toolbar {

    private val titleView: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(this.context).inflate(R.layout.message_titlebar, this, true)

        findViewById<TextView>(R.id.btn_contacts).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps before a listener is set do nothing.
                onContactsClickListener?.onContactsClick()
            }
        })
        titleView = findViewById(R.id.title_view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.message_titlebar, this, true)

        findViewById<TextView>(R.id.btn_contacts).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                onContactsClickListener?.onContactsClick()
            }
        })
        titleView = findViewById(R.id.title_view)
    }


    /**
     * Null until setOnContactsClickListener is called; only the most recent listener is kept.
     */
    private var onContactsClickListener: OnContactsClickListener? = null

    override fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    interface OnContactsClickListener {
        fun onContactsClick()
    }

    fun setOnContactsClickListener(listener: OnContactsClickListener) {
        onContactsClickListener = listener
    }

}
