/*
 * Shows a date wheel in the base bottom sheet that starts on today and spans January 1 eighty
 * years back to December 31 of the current year, then reports the picked year, zero-based month
 * and day to the caller's listener on confirm.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.widget.TextView
import com.zalbetix.hl.R
import java.util.Calendar

class DateChooser(context: Context) : BasicChooser(context, R.layout.view_date_choose) {

    private lateinit var picker: DateWheelPicker
    private var listener: DateWheelPicker.OnDateChangedListener? = null

    private var _year: Int = 0
    private var _monthOfYear: Int = 0
    private var _dayOfMonth: Int = 0

    override fun onConfirm() {
        listener?.onDateChanged(null, _year, _monthOfYear, _dayOfMonth)
    }

    /**
     * Runs on every show, so each opening resets the pending date to today and recomputes both
     * bounds.
     */
    private fun bind() {
        this.picker = this.view.findViewById<DateWheelPicker>(R.id.wheel_picker)
        this.view.findViewById<TextView>(R.id.title).text = "生日"
        // 初始化时间
        val calendar = Calendar.getInstance()
        _year = calendar.get(Calendar.YEAR)
        _monthOfYear = calendar.get(Calendar.MONTH)
        _dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // 设置最大日期
        calendar.clear()
        calendar.set(_year, Calendar.DECEMBER, 31)
        this.picker.setMaxDate(calendar.timeInMillis)
        // 设置最小日期
        calendar.clear()
        calendar.set(_year - 80, Calendar.JANUARY, 1)
        this.picker.setMinDate(calendar.timeInMillis)
    }

    fun show(listener: DateWheelPicker.OnDateChangedListener? = null) {
        this.listener = listener
        this.bind()
        // Must follow bind, because it starts the wheel on the values bind just set; its listener
        // only stores changes for onConfirm.
        this.picker.init(_year, _monthOfYear, _dayOfMonth, object: DateWheelPicker.OnDateChangedListener {
            override fun onDateChanged(view: DateWheelPicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                _year = year
                _monthOfYear = monthOfYear
                _dayOfMonth = dayOfMonth
            }
        })
        // Applies the base class's shared options, which are unlinked and non-cyclic.
        this.picker.setOptions(this.options)
        this.dialog.show()
    }

}
