/*
 * Offers a three-column wheel picker for height, weight and appearance type inside the chooser
 * dialog and passes the chosen row indices to a caller-supplied listener on confirm. Height and
 * weight values come from integer array resources held in companion-level lists that every
 * instance shares, and each column starts at a default that depends on sex. show installs the
 * adapter, tracks selections into _position and opens the dialog; onConfirm forwards _position.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.zalbetix.hl.R
import com.zalbetix.hl.model.AppearanceType

import io.itimetraveler.widget.adapter.PickerAdapter
import io.itimetraveler.widget.model.StringItemView
import io.itimetraveler.widget.picker.WheelPicker

import kotlinx.android.synthetic.main.view_data_choose.view.*

import online.fenvavel.framework.enums.UserSexType

class AppearanceChooser(context: Context, val sexType: UserSexType, val appearanceType: List<AppearanceType>) : BasicChooser(context, R.layout.view_data_choose) {

    private var listener: WheelPicker.OnItemSelectedListener? = null
    private var _position: IntArray

    /**
     * Must run before the next init block, which reads these lists through defaultHeight and
     * defaultWeight. Each new chooser reloads the shared lists.
     */
    init {
        appearanceHeight = context.resources.getIntArray(R.array.appearance_height).toList()
        appearanceWeight = context.resources.getIntArray(R.array.appearance_weight).toList()
    }

    init {
        // Holds row indices per column, not values; the third column starts at the first
        // appearance type.
        _position = intArrayOf(defaultHeight(sexType), defaultWeight(sexType), 0)
    }

    /**
     * Returns the index of 175 for male and 155 otherwise. For example, with heights 170, 175, 180
     * the male default is index 1; a value that is not in the array gives -1.
     */
    private fun defaultHeight(sexType: UserSexType) =
        when (sexType) {
            UserSexType.Male -> appearanceHeight.indexOf(175)
            else -> appearanceHeight.indexOf(155)
        }

    private fun defaultWeight(sexType: UserSexType) =
        when (sexType) {
            UserSexType.Male -> appearanceWeight.indexOf(65)
            else -> appearanceWeight.indexOf(40)
        }

    companion object {
        lateinit var appearanceHeight: List<Int>
        lateinit var appearanceWeight: List<Int>
    }

    private val adapter = object : PickerAdapter() {

        // Columns 0 and 1 map to height and weight; any other column index falls through to the
        // appearance types.
        override fun numberOfRowsInComponent(component: Int) = when (component) {
            0 -> appearanceHeight.size
            1 -> appearanceWeight.size
            else -> appearanceType.size
        }

        private fun dataInComponent(component: Int, row: Int) = when (component) {
            0 -> "${appearanceHeight[row]}cm"
            1 -> "${appearanceWeight[row]}kg"
            else -> appearanceType[row].description
        }

        override fun onCreateView(parent: ViewGroup?, row: Int, component: Int): View? {
            val data = dataInComponent(component, row)
            val view = StringItemView(data).onCreateView(parent) as AppCompatTextView
            view.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
            return view
        }

        override fun onBindView(parent: ViewGroup?, convertView: View?, row: Int, component: Int) {
            val data = dataInComponent(component, row)
            StringItemView(data).onBindView(parent, convertView, row)
        }

        override fun numberOfComponentsInWheelPicker(wheelPicker: WheelPicker) = 3

    }

    fun show(listener: WheelPicker.OnItemSelectedListener?) {
        this.listener = listener
        getView().wheel_picker.setOptions(getOptions())
        getView().wheel_picker.setAdapter(adapter)

        getView().wheel_picker.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(parentView: WheelPicker?, position: IntArray?) {
                // A null position is ignored, so the previous indices are kept.
                _position = position ?: return
            }
        }

        // Scrolling to the same defaults that seeded _position keeps the wheel's display in step
        // with what confirm reports when the user never scrolls.
        getView().wheel_picker.setSelection(0, defaultHeight(sexType))
        getView().wheel_picker.setSelection(1, defaultWeight(sexType))
        getView().wheel_picker.setSelection(2, 0)

        getDialog().show()
    }

    override fun onConfirm() {
        listener?.onItemSelected(getView().wheel_picker, _position)
    }
}
