/*
 * Loads a province and city tree from a bundled JSON asset and drives a two-column wheel from it.
 * Column 0 lists provinces and column 1 lists the cities of the province selected in column 0. The
 * adapter reads the picker's selectedPositions on each call, so city rows come from the current
 * province. Each in-range selection goes to the listener set through setOnCitySelectListener as
 * province name, city name and city code, and if the asset cannot be read or parsed, no adapter,
 * options or selection listener are installed.
 */
package com.zalbetix.hl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zalbetix.hl.R
import io.itimetraveler.widget.adapter.PickerAdapter
import io.itimetraveler.widget.model.IPickerItemView
import io.itimetraveler.widget.model.PickerNode
import io.itimetraveler.widget.picker.PicketOptions
import io.itimetraveler.widget.picker.WheelPicker
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException

class CityWheelPicker(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : WheelPicker(context, attrs, defStyleAttr) {

    private var mOnCitySelectListener: OnCitySelectListener? = null
    /**
     * Null when loading failed; otherwise each node's data is a CityItemView and its nextLevel
     * holds that province's cities.
     */
    private val provinces: List<PickerNode<IPickerItemView>>?

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    fun setOnCitySelectListener(onCitySelectListener: OnCitySelectListener) {
        mOnCitySelectListener = onCitySelectListener
    }

    interface OnCitySelectListener {
        fun onCitySelected(view: CityWheelPicker?, province: String, city: String, cityCode: Long)
    }

    /**
     * Expects a JSON array of objects with name, code and an optional city array of objects with
     * name and code. A missing city array leaves that province with an empty city list, and a
     * missing name or code falls back to the org.json opt default. Read or parse errors are
     * printed and turn into a null result.
     */
    private fun getProvincesData(): List<PickerNode<IPickerItemView>>? {
        try {
            val stream = mContext.assets.open("provinces_data.json")
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            val json = String(buffer, Charset.forName("utf8"))
            val nodes: MutableList<PickerNode<IPickerItemView>> = ArrayList<PickerNode<IPickerItemView>>()
            val array = JSONArray(json)
            val length = array.length()
            for (i in 0 until length) {
                val province = array.optJSONObject(i)
                val provinceModel = PickerNode(CityItemView(province.optString("name"), province.optLong("code")) as IPickerItemView)
                val cityModels: MutableList<PickerNode<IPickerItemView>> = ArrayList<PickerNode<IPickerItemView>>()
                val city = province.optJSONArray("city")
                var j = 0
                while (city != null && j < city.length()) {
                    val cityItem = city.optJSONObject(j)
                    val cityModel = PickerNode(CityItemView(cityItem.optString("name"), cityItem.optLong("code")) as IPickerItemView)
                    cityModels.add(cityModel)
                    j++
                }
                // Set on every province, even one with no cities, so the adapter's nextLevel
                // lookups find a list.
                provinceModel.nextLevel = cityModels
                nodes.add(provinceModel)
            }
            return nodes
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    init {
        provinces = this.getProvincesData()
        if (provinces != null) {
            val adapter: PickerAdapter = object : PickerAdapter() {
                override fun numberOfRowsInComponent(component: Int): Int {
                    // Re-read on each call, because positions[0] is the selected province row;
                    // column 1's row count is that province's city count, e.g. a province with 3
                    // cities gives 3 rows.
                    val positions = selectedPositions
                    return when (component) {
                        0 -> provinces.size

                        else -> provinces.get(positions[0]).nextLevel?.size ?: throw NullPointerException()
                    }
                }

                override fun onCreateView(parent: ViewGroup, row: Int, component: Int): View {
                    val positions = selectedPositions
                    return when (component) {
                        0 -> {
                            val provinceModel: PickerNode<IPickerItemView> = provinces[row]
                            provinceModel.data.onCreateView(parent)
                        }

                        else -> {
                            // Column 1 takes the province from the current selection, not from
                            // row, which indexes that province's cities.
                            val provinceModel: PickerNode<IPickerItemView> = provinces[positions[0]]
                            val cityModel: PickerNode<IPickerItemView> = provinceModel.nextLevel?.get(row) ?: throw NullPointerException()
                            cityModel.data.onCreateView(parent)
                        }
                    }
                }

                override fun onBindView(parent: ViewGroup, convertView: View, row: Int, component: Int) {
                    val positions = selectedPositions
                    when (component) {
                        0 -> {
                            val provinceModel: PickerNode<IPickerItemView> = provinces[row]
                            provinceModel.data.onBindView(parent, convertView, row)
                        }

                        1 -> {
                            val provinceModel: PickerNode<IPickerItemView> = provinces[positions[0]]
                            val cityModel: PickerNode<IPickerItemView> = provinceModel.nextLevel?.get(row) ?: throw NullPointerException()
                            cityModel.data.onBindView(parent, convertView, row)
                        }

                        2 -> {
                            val provinceModel: PickerNode<IPickerItemView> = provinces[positions[0]]
                            val cityModel: PickerNode<IPickerItemView> = provinceModel.nextLevel?.get(positions[1]) ?: throw NullPointerException()
                            val districtModel: PickerNode<IPickerItemView> = cityModel.nextLevel?.get(row) ?: throw NullPointerException()
                            districtModel.data.onBindView(parent, convertView, row)
                        }
                    }
                }

                override fun numberOfComponentsInWheelPicker(wheelPicker: WheelPicker): Int {
                    return 2
                }
            }
            // CityChooser replaces these options with its own each time it is shown.
            val options: PicketOptions = PicketOptions.Builder()
                .linkage(true)
                .backgroundColor(context.resources.getColor(R.color.colorPrimary, context.theme))
                .dividerColor(context.resources.getColor(android.R.color.white, context.theme))
                .dividedEqually(true)
                .build()
            setOptions(options)
            setAdapter(adapter)
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, positions: IntArray) {
                    // During a province change, the city position can still point past the new
                    // province's list. For example, moving from a province with 5 cities at city 4
                    // to one with 3 gives positions [p, 4], and since 4 >= 3 the event is dropped
                    // instead of indexing out of range.
                    if (positions[0] >= provinces.size || positions[1] >= provinces.get(positions[0]).nextLevel?.size ?: throw NullPointerException()) {
                        return
                    }
                    // The casts hold because getProvincesData builds every node's data as a
                    // CityItemView.
                    val provinceItem = provinces[positions[0]].data as CityItemView
                    val cityItem = provinces[positions[0]].nextLevel?.get(positions[1])?.data as CityItemView
                    val province = provinceItem.data
                    val city = cityItem.data
                    val cityCode = cityItem.code

                    // Passes this picker as the view, unlike CityChooser's confirm callback, which
                    // passes null.
                    mOnCitySelectListener?.onCitySelected(this@CityWheelPicker, province, city, cityCode)
                }
            })
        }
    }
}
