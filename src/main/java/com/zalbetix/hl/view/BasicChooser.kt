/*
 * Wraps an inflated layout in a bottom sheet dialog that back press and outside touches cannot
 * dismiss, so its cancel and confirm buttons close it. Confirm first runs the subclass's
 * onConfirm, then cancels the dialog. Subclasses read the dialog, the view and a shared picker
 * options set built in the init block.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalbetix.hl.R
import io.itimetraveler.widget.picker.PicketOptions

/**
 * The layout given by layoutId must contain TextViews with ids title, btn_cancel and btn_confirm,
 * which the init block and both title methods look up.
 */
abstract class BasicChooser(val context: Context, val layoutId: Int) {

    @get:JvmName("dialog") protected val dialog: BottomSheetDialog = BottomSheetDialog(context)
    @get:JvmName("view") protected val view: View = LayoutInflater.from(context).inflate(this.layoutId, null, false)
    @get:JvmName("options") protected val options: PicketOptions

    /**
     * Both overloads return this, so a title can be chained before a subclass's show.
     */
    fun title(resId: Int): BasicChooser {
        this.view.findViewById<TextView>(R.id.title).setText(resId)
        return this
    }

    fun title(title: CharSequence): BasicChooser {
        this.view.findViewById<TextView>(R.id.title).text = title
        return this
    }

    init {
        this.dialog.setCancelable(false)
        this.dialog.setContentView(this.view)
        this.view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
            }
        })
        this.view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onConfirm()
                dialog.cancel()
            }
        })
        this.options = PicketOptions.Builder()
            .linkage(false)
            .cyclic(false)
            .dividerColor(this.context.resources.getColor(android.R.color.white, context.theme))
            .dividedEqually(true)
            .backgroundColor(this.context.resources.getColor(R.color.colorPrimary, context.theme))
            .build()
    }

    protected abstract fun onConfirm()

    protected fun getDialog() = dialog
    protected fun getView() = view
    protected fun getOptions() = options

}
