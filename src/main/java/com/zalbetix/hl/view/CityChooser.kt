/*
 * Shows the two-column province and city wheel in the base bottom sheet, keeping the latest
 * selection in private fields and passing it to the caller's listener only when confirm is
 * pressed.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.widget.TextView
import com.zalbetix.hl.R
import io.itimetraveler.widget.picker.PicketOptions

open class CityChooser(context: Context) : BasicChooser(context, R.layout.view_city_choose) {

    private var listener: CityWheelPicker.OnCitySelectListener? = null

    private var _province: String = ""
    private var _city: String = ""
    private var _cityCode: Long = 0

    /**
     * The wheel's listener only records the selection; the caller's listener from show is called
     * solely from onConfirm, with a null view.
     */
    init {
        this.view.findViewById<TextView>(R.id.title).text = "城市"
        this.view.findViewById<CityWheelPicker>(R.id.wheel_picker).setOnCitySelectListener(object : CityWheelPicker.OnCitySelectListener {
            override fun onCitySelected(view: CityWheelPicker?, province: String, city: String, cityCode: Long) {
                _province = province
                _city = city
                _cityCode = cityCode
            }
        })
        // The listener is attached before these calls, so a selection event they raise is
        // recorded; until any selection arrives, confirm reports the fields' initial values.
        this.view.findViewById<CityWheelPicker>(R.id.wheel_picker).setSelection(0, 0)
        this.view.findViewById<CityWheelPicker>(R.id.wheel_picker).setSelection(1, 0)
    }

    override fun onConfirm() {
        listener?.onCitySelected(null, _province, _city, _cityCode)
    }

    /**
     * Each call replaces the previous listener, and passing none means confirm reports to nobody.
     */
    open fun show(listener: CityWheelPicker.OnCitySelectListener? = null) {
        this.listener = listener
        // Options are reapplied on every show, before the dialog appears, linked so that the city
        // column follows the chosen province.
        this.view.findViewById<CityWheelPicker>(R.id.wheel_picker).setOptions(PicketOptions.Builder().linkage(true)
            .dividerColor(context.resources.getColor(android.R.color.white, context.theme)).dividedEqually(true)
            .backgroundColor(context.resources.getColor(R.color.colorPrimary, context.theme)).build())
        this.dialog.show()
    }

}
