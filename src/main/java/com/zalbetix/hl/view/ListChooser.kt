/*
 * Shows a single-column wheel picker in a dialog, listing each element of data by its toString
 * text. The picker's selection callback stores the latest position array as the user scrolls.
 * Nothing is reported until onConfirm, which passes the stored position to the listener given to
 * show. show attaches the options and adapter to the wheel on each call, before the dialog
 * appears.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.zalbetix.hl.R
import io.itimetraveler.widget.adapter.PickerAdapter
import io.itimetraveler.widget.model.StringItemView
import io.itimetraveler.widget.picker.WheelPicker

open class ListChooser<T>(context: Context, val data: List<T>): BasicChooser(context, R.layout.view_data_choose) {

    /**
     * Starts at row 0, so confirming without scrolling reports the first item; it is then replaced
     * by whatever array the picker passes.
     */
    private var position: IntArray = intArrayOf(0)
    private var listener: WheelPicker.OnItemSelectedListener? = null

    init {

        this.view.findViewById<WheelPicker>(R.id.wheel_picker).setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, position: IntArray) {
                this@ListChooser.position = position
            }
        })
    }

    /**
     * Declared after the init block, but it is read only in show, after construction finishes, so
     * it is set by then.
     */
    private val adapter = object: PickerAdapter() {
        override fun numberOfRowsInComponent(component: Int): Int {
            return data.size
        }

        private fun dataInComponent(row: Int): String {
            return data[row].toString()
        }

        override fun onCreateView(parent: ViewGroup?, row: Int, component: Int): View {
            val item = StringItemView(dataInComponent(row))
            val view = item.onCreateView(parent) as AppCompatTextView
            // Only newly created rows get white text; onBindView leaves a reused view's colour as
            // it was.
            view.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
            return view
        }

        override fun onBindView(parent: ViewGroup?, convertView: View?, row: Int, component: Int) {
            val item = StringItemView(dataInComponent(row))
            item.onBindView(parent, convertView, row)
        }

        override fun numberOfComponentsInWheelPicker(wheelPicker: WheelPicker): Int {
            return 1
        }
    }

    /**
     * Reports the last stored position rather than reading the wheel again.
     */
    override fun onConfirm() {
        listener?.onItemSelected(view.findViewById(R.id.wheel_picker), position)
    }

    /**
     * The options and adapter are set on every call, before the dialog is shown. A non-null
     * listener is told the selection on confirm.
     */
    fun show(listener: WheelPicker.OnItemSelectedListener?) {
        val picker = view.findViewById<WheelPicker>(R.id.wheel_picker)
        picker.setOptions(options)
        picker.setAdapter(adapter)
        // A null argument keeps the listener from an earlier call instead of clearing it.
        listener?.let {
            this.listener = it
        }
        dialog.show()
    }
}
