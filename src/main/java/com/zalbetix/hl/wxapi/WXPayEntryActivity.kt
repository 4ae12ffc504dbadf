/*
 * Receives WeChat payment results through the WeChat SDK and shows the outcome to the user.
 * onCreate and onNewIntent both pass the intent to the shared HLApplication.wechatApi, which calls
 * back into onResp. onResp acts only on pay responses and branches on the error code. A cancel
 * leaves at once, and a failure shows a dialog and leaves when it is dismissed. Any other code
 * counts as success: the order is reported to the server and the returned user is cached.
 */
package com.zalbetix.hl.wxapi

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.payment.VipPaymentChooseDialog
import com.zalbetix.hl.showToast
import online.fenvavel.framework.network.BaseDataResponse

class WXPayEntryActivity : AppCompatActivity(R.layout.pay_result), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If handling the intent throws, the error is only printed and the activity stays open
        // showing its layout.
        try {
            HLApplication.wechatApi.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, "onPayFinish, errCode = ${resp.errCode}")
        val dialog = AlertDialog.Builder(this)
        // Responses of any other type are ignored, and the activity stays open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == -2) {//取消
                showToast("用户取消支付")
                onBackPressed()
            } else if (resp.errCode == -1) {//失败
                dialog.setTitle("提示")
                dialog.setMessage(getString(R.string.pay_result_callback_msg, "${resp.errCode}"))
                dialog.setPositiveButton("确定", null)
                dialog.setOnDismissListener {
                    onBackPressed()
                }
                dialog.show()
            } else {//成功
                dialog.setTitle("提示")
                dialog.setMessage("支付成功")
                dialog.setPositiveButton("确定", null)
                dialog.setOnDismissListener {
                    // The confirmation request is sent only after the dialog closes, using the
                    // order number held statically in VipPaymentChooseDialog. The activity
                    // finishes only when a response arrives.
                    RequestInterface.Payment.weChatPayCallback(
                        VipPaymentChooseDialog.outTradeNo,
                        object : HLBasicObserver<BaseDataResponse<UserDetailInfo>>(this, true) {
                            override fun onNext(t: BaseDataResponse<UserDetailInfo>) {
                                super.onNext(t)
                                HLCacheUtils.setUser(t.data!!.userInfo)
                                finish()
                            }
                        })
                }
                dialog.show()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the intent that is handled
        // next.
        setIntent(intent)
        HLApplication.wechatApi.handleIntent(intent, this)
    }
}
