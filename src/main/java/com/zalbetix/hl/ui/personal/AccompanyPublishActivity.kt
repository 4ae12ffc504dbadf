/*
 * Collects an accompany request and publishes it: a type label, a pay or income choice, and a red
 * package amount. The fields accompanyType, costType and cost hold the current choices. Click
 * listeners, a text watcher and a seek bar each overwrite them, and whichever fires last wins. The
 * publish button sends the three values and, on success, closes with RESULT_OK.
 */
package com.zalbetix.hl.ui.personal

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.zalbetix.hl.R
import com.zalbetix.hl.showToast
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.view.ToolbarLayout

class AccompanyPublishActivity : BaseActivity(R.layout.activity_accompang_publish) {
    private lateinit var accompanyTypes: List<TextView>
    private lateinit var redPackage: Array<String>
    var accompanyType = ""
    /**
     * Starts at 200 to match the label set before any seek bar drag; costType 0 means pay and 1
     * means income, as the two click listeners set it.
     */
    var cost = 200
    var costType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        accompanyType = intent.getStringExtra("AccompanyType")
        accompanyTypes = listOf(
            findViewById(R.id.accompany_type_1),
            findViewById(R.id.accompany_type_2),
            findViewById(R.id.accompany_type_3),
            findViewById(R.id.accompany_type_4),
            findViewById(R.id.accompany_type_5)
        )
        redPackage = resources.getStringArray(R.array.accompany_red_package)

        // Pay and income act as a two-way toggle: each click selects its own view, deselects the
        // other and sets costType.
        findViewById<TextView>(R.id.type_pay).setOnClickListener {
            it.isSelected = true
            findViewById<TextView>(R.id.type_income).isSelected = false
            costType = 0
        }
        findViewById<TextView>(R.id.type_income).setOnClickListener {
            it.isSelected = true
            findViewById<TextView>(R.id.type_pay).isSelected = false
            costType = 1
        }
        // Compares the intent's value with the two button labels; if neither matches, neither view
        // is selected and costType stays 0.
        if (accompanyType == findViewById<TextView>(R.id.type_pay).text) {
            findViewById<TextView>(R.id.type_pay).performClick()
        }
        if (accompanyType == findViewById<TextView>(R.id.type_income).text) {
            findViewById<TextView>(R.id.type_income).performClick()
        }

        // The inner lambda's it is the clicked view: the loop clears all five presets, then only
        // the clicked one is selected and its label stored.
        accompanyTypes.forEach {
            it.setOnClickListener {
                accompanyTypes.forEach {
                    it.isSelected = false
                }
                it.isSelected = true
                accompanyType = (it as TextView).text.toString()
            }
        }
        // Typing custom text replaces accompanyType and clears every preset selection; an emptied
        // field yields "".
        findViewById<EditText>(R.id.accompany_type_custom).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                accompanyType = s?.toString() ?: ""
                accompanyTypes.forEach {
                    it.isSelected = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<TextView>(R.id.accompany_red_package).text = "想给200红包"
        findViewById<RangeSeekBar>(R.id.cost_range).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Only user drags change the amount, so cost stays 200 until the bar is touched.
                if (!isFromUser) return
                // The left value is truncated to an array index, e.g. 2.7 selects entry 2; each
                // entry must parse as an Int for the toInt below.
                val packageValue = redPackage[leftValue.toInt()]
                findViewById<TextView>(R.id.accompany_red_package).text = "想给${packageValue}红包"
                cost = packageValue.toInt()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
        })

        // Selecting the first preset stores its label in accompanyType, replacing the value read
        // from the intent; that value has by now affected only the pay or income choice.
        findViewById<TextView>(R.id.accompany_type_1).performClick()

        findViewById<Button>(R.id.btn_publish).setOnClickListener {
            // The loading dialog is hidden in doNext.
            LoadingDialog.show(this)
            RequestInterface.publishAccompany(accompanyType, costType, cost,
                object : HLBasicObserver<BaseResponse>(this) {
                    override fun doNext(t: BaseResponse) {
                        super.doNext(t)
                        LoadingDialog.hide()
                        showToast(this@AccompanyPublishActivity, t.message)
                        // The server message is toasted in either case; on failure the screen
                        // stays open so the user can publish again.
                        if (t.isStatusSuccess) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                })
        }
    }
}
