/*
 * One wheel row for a province or city that draws its name as auto-fitting white text on the
 * primary color and carries the numeric code that CityWheelPicker reads back when a row is
 * selected.
 */
package com.zalbetix.hl.view

import android.view.View
import android.view.ViewGroup
import com.zalbetix.hl.R
import io.itimetraveler.widget.model.BasePickerItemView
import io.itimetraveler.widget.view.AutoFitTextView

class CityItemView(data: String, val code: Long) : BasePickerItemView<String>(data) {

    override fun onCreateView(parent: ViewGroup): View {
        val view = AutoFitTextView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setPadding(20, 3, 20, 3)
        view.setTextSize(20)
        view.setTextColor(parent.context.getColor(R.color.white))
        view.setText(data, parent.measuredWidth)
        view.setBackgroundColor(parent.context.getColor(R.color.colorPrimary))
        return view
    }

    /**
     * Recycled rows only get their text refitted, and only when they are the AutoFitTextView made
     * by onCreateView.
     */
    override fun onBindView(parent: ViewGroup, view: View, position: Int) {
        if (view is AutoFitTextView) {
            view.setText(data, parent.measuredWidth)
        }
    }

    override fun toString(): String {
        return "CityItemView{ data='$data', code=$code }"
    }
}
