/*
 * Offers a single-column wheel picker of annual income descriptions inside the chooser dialog and
 * reports the chosen row to a caller-supplied listener on confirm. show stores that listener,
 * installs the adapter and an internal selection listener that tracks the current row in
 * _position, and then opens the dialog. onConfirm forwards _position to the stored listener.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.zalbetix.hl.R
import com.zalbetix.hl.model.AnnualIncomeType

import io.itimetraveler.widget.adapter.PickerAdapter
import io.itimetraveler.widget.model.StringItemView
import io.itimetraveler.widget.picker.WheelPicker

import kotlinx.android.synthetic.main.view_data_choose.view.*

class AnnualIncomeTypeChooser(context: Context, val annualIncomeType: List<AnnualIncomeType>) : BasicChooser(context, R.layout.view_data_choose) {
    private var listener: WheelPicker.OnItemSelectedListener? = null
    // Starts at row 0, so confirming without scrolling reports the first income type.
    private var _position: IntArray = intArrayOf(0)

    private val adapter = object : PickerAdapter() {
        override fun numberOfRowsInComponent(component: Int) = annualIncomeType.size

        private fun dataInComponent(row: Int) =
            annualIncomeType[row].description

        override fun onCreateView(parent: ViewGroup?, row: Int, component: Int): View? {
            val data = dataInComponent(row)
            val view = StringItemView(data).onCreateView(parent) as AppCompatTextView
            // Each newly created row view is given white text.
            view.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
            return view
        }

        override fun onBindView(parent: ViewGroup?, convertView: View?, row: Int, component: Int) {
            val data = dataInComponent(row)
            StringItemView(data).onBindView(parent, convertView, row)
        }

        override fun numberOfComponentsInWheelPicker(wheelPicker: WheelPicker) = 1

    }

    override fun onConfirm() {
        // If show has not been called, listener is null and confirming does nothing.
        listener?.onItemSelected(getView().wheel_picker, _position)
    }

    fun show(listener: WheelPicker.OnItemSelectedListener?) {
        this.listener = listener
        getView().wheel_picker.setOptions(getOptions())
        getView().wheel_picker.setAdapter(adapter)

        // This internal listener takes the picker's listener slot. The caller's listener hears
        // about the selection only at confirm time, not on every scroll.
        getView().wheel_picker.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(parentView: WheelPicker?, position: IntArray?) {
                _position = position!!
            }
        }

        getDialog().show()
    }
}
