/*
 * Shows the VIP renewal offer. It loads the VIP plan list, fills the level-1 views from the
 * matching plan, and opens a payment chooser when the charge button is tapped. The loaded plan
 * reaches the button through its view tag, which bindVipInfo sets and onShowPayment reads back.
 * The back button either returns to MainActivity or reports RESULT_OK to the caller, depending on
 * an intent extra.
 */
package com.zalbetix.hl.ui.vip

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.model.VipInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.payment.VipPaymentChooseDialog

import kotlinx.android.synthetic.main.activity_vip_renew.*

import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.ToolbarLayout

class VipRenewActivity : BaseActivity(R.layout.activity_vip_renew) {

    private lateinit var vipList: List<VipInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                val intent = intent
                // With the BackToMain extra set, MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of it are
                // closed; otherwise the caller just receives RESULT_OK. Both paths then finish
                // this screen.
                if (intent != null && intent.getBooleanExtra("BackToMain", false)) {
                    val home = Intent(this@VipRenewActivity, MainActivity::class.java)
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(home)
                } else {
                    setResult(Activity.RESULT_OK)
                }

                finish()
            }
        })

        btn_charge_vip_1.setOnClickListener(this::onShowPayment)

        RequestInterface.vipList(object : BasicObserver<BaseListResponse<VipInfo>>(this@VipRenewActivity, false) {
            override fun onNext(t: BaseListResponse<VipInfo>) {
                super.onNext(t)

                // A non-success status leaves the views and the button tag as they were.
                if (!t.isStatusSuccess()) return

                // Plans are sorted by level, but only a level-1 plan is bound, because only one
                // set of views exists; plans of other levels are skipped.
                vipList = t.data.sortedBy { it.level }
                vipList.forEach {
                    when (it.level) {
                        1 -> bindVipInfo(it, vip_name_1, vip_amount_1, vip_activity_amount_1, vip_pay_amount_1, vip_days_1, btn_charge_vip_1)
                    }
                }
            }
        })
    }

    private fun bindVipInfo(
        vipInfo: VipInfo,
        vip_name: TextView, vip_amount: TextView, vip_activity_amount: TextView,
        vip_pay_amount: TextView, vip_days: TextView, btn_charge_vip: TextView
    ) {
        vip_name.text = vipInfo.name
        vip_amount.text = "原价${vipInfo.amount}元"
        vip_amount.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The saving is shown only when an activity amount is set. For example, amount 30 and
        // activityAmount 20 give 立省10.
        if (vipInfo.activityAmount > 0) {
            vip_activity_amount.text = "立省${vipInfo.amount - vipInfo.activityAmount}"
        }

        vip_pay_amount.text = vipInfo.payAmount.toString()
        vip_days.text = "元${vipInfo.days}天"
        // Storing the plan on the button is how onShowPayment learns which plan was chosen.
        btn_charge_vip.tag = vipInfo
    }

    private fun onShowPayment(view: View) {
        val vipInfo = view.tag as VipInfo
        val chooseDialog = VipPaymentChooseDialog(this, vipInfo)
        chooseDialog.show()
    }

}
