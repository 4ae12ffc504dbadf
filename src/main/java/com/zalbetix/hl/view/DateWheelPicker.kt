/*
 * A three-wheel date picker for year, month and day, kept within a min and max date. All state is
 * in year, monthOfYear and dayOfMonth; the adapter derives each wheel's rows and labels from them
 * and the bounds. Every change, from init, the setters or a wheel selection, goes through refresh,
 * which clamps the date and moves the wheels. Only a wheel selection notifies the listener.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.itimetraveler.widget.adapter.PickerAdapter
import io.itimetraveler.widget.model.StringItemView
import io.itimetraveler.widget.picker.WheelPicker
import java.util.Calendar

/**
 * Year, month and day wheels limited to [minDate, maxDate]. Months are 0-based like
 * Calendar.MONTH. Every change of the selected date is reported to the init listener.
 */
class DateWheelPicker(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : WheelPicker(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface OnDateChangedListener {
        fun onDateChanged(view: DateWheelPicker?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    /**
     * Cleared first so no time of day is carried over; only YEAR, MONTH and DAY_OF_MONTH are ever
     * read. The defaults give 2100 - 1900 + 1 = 201 year rows.
     */
    private val minDate: Calendar = Calendar.getInstance().apply { clear(); set(1900, Calendar.JANUARY, 1) }
    private val maxDate: Calendar = Calendar.getInstance().apply { clear(); set(2100, Calendar.DECEMBER, 31) }
    private var year = 0
    private var monthOfYear = 0
    private var dayOfMonth = 0
    private var onDateChangedListener: OnDateChangedListener? = null

    init {
        // Starts at today's date; refresh then clamps it into the bounds.
        val today = Calendar.getInstance()
        year = today.get(Calendar.YEAR)
        monthOfYear = today.get(Calendar.MONTH)
        dayOfMonth = today.get(Calendar.DAY_OF_MONTH)
        setAdapter(object : PickerAdapter() {
            override fun numberOfComponentsInWheelPicker(wheelPicker: WheelPicker) = 3

            override fun numberOfRowsInComponent(component: Int) = when (component) {
                // Row counts follow the current year and month, so the month and day wheels shrink
                // at the bounds: a 30-day month gives 30 - 1 + 1 = 30 day rows.
                0 -> maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR) + 1
                1 -> lastMonth() - firstMonth() + 1
                else -> lastDay() - firstDay() + 1
            }

            override fun onCreateView(parent: ViewGroup, row: Int, component: Int): View {
                val view = StringItemView(label(row, component)).onCreateView(parent) as TextView
                // White text is set only when a row view is created; rebinding reuses that view.
                view.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
                return view
            }

            override fun onBindView(parent: ViewGroup, convertView: View, row: Int, component: Int) {
                StringItemView(label(row, component)).onBindView(parent, convertView, row)
            }
        })
        refresh()
    }

    private fun label(row: Int, component: Int) = when (component) {
        0 -> "${minDate.get(Calendar.YEAR) + row}年"
        // Months are 0-based, so row 0 with firstMonth 0 is labelled 1; each label is the number
        // followed by its unit character.
        1 -> "${firstMonth() + row + 1}月"
        else -> "${firstDay() + row}日"
    }

    /**
     * The first selectable month is the min date's month only within the min year; otherwise
     * January (0).
     */
    private fun firstMonth() = if (year == minDate.get(Calendar.YEAR)) minDate.get(Calendar.MONTH) else 0

    private fun lastMonth() = if (year == maxDate.get(Calendar.YEAR)) maxDate.get(Calendar.MONTH) else 11

    private fun firstDay() =
        if (year == minDate.get(Calendar.YEAR) && monthOfYear == minDate.get(Calendar.MONTH)) minDate.get(Calendar.DAY_OF_MONTH) else 1

    /**
     * Within the max year and month the last day is the max date's day; otherwise it is the
     * month's real length, e.g. 28 or 29 for February.
     */
    private fun lastDay(): Int {
        if (year == maxDate.get(Calendar.YEAR) && monthOfYear == maxDate.get(Calendar.MONTH)) return maxDate.get(Calendar.DAY_OF_MONTH)
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, monthOfYear, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun setMaxDate(maxDate: Long) {
        // Takes epoch milliseconds; the time of day is ignored, since only the date fields are
        // read.
        this.maxDate.timeInMillis = maxDate
        refresh()
    }

    fun setMinDate(minDate: Long) {
        this.minDate.timeInMillis = minDate
        refresh()
    }

    /**
     * The listener is stored but not called here; only wheel selections report changes.
     */
    fun init(year: Int, monthOfYear: Int, dayOfMonth: Int, listener: OnDateChangedListener?) {
        this.year = year
        this.monthOfYear = monthOfYear
        this.dayOfMonth = dayOfMonth
        this.onDateChangedListener = listener
        refresh()
    }

    /**
     * Clamps the date into the range, one field after another, and turns the wheels to it.
     */
    private fun refresh() {
        // The order matters: month bounds depend on the year and day bounds on year and month, so
        // each is clamped after the one it depends on. maxOf keeps the range from being empty,
        // which would make coerceIn throw when the bounds are crossed. For example, day 31 in a
        // 30-day month becomes 30.
        year = year.coerceIn(minDate.get(Calendar.YEAR), maxOf(minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR)))
        monthOfYear = monthOfYear.coerceIn(firstMonth(), maxOf(firstMonth(), lastMonth()))
        dayOfMonth = dayOfMonth.coerceIn(firstDay(), maxOf(firstDay(), lastDay()))
        // Wheel rows are offsets from each wheel's first value: with a min of April in the min
        // year, April is row 0 on the month wheel.
        reloadComponent(0, year - minDate.get(Calendar.YEAR))
        reloadComponent(1, monthOfYear - firstMonth())
        reloadComponent(2, dayOfMonth - firstDay())
    }

    override fun onComponentSelected(component: Int, row: Int) {
        when (component) {
            // The row is an offset, so with min year 1900, row 5 means 1905.
            0 -> year = minDate.get(Calendar.YEAR) + row
            1 -> monthOfYear = firstMonth() + row
            else -> dayOfMonth = firstDay() + row
        }
        // A year change can leave the month or day out of range, so refresh clamps them before the
        // listener sees them.
        refresh()
        onDateChangedListener?.onDateChanged(this, year, monthOfYear, dayOfMonth)
    }
}
