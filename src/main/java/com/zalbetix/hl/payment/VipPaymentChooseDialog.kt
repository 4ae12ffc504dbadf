/*
 * Shows a bottom sheet where the user picks Alipay or WeChat to pay for a VIP plan, then asks the
 * server for an order and hands it to the chosen payment SDK. Each path first stores the order's
 * trade number in the preferences-backed outTradeNo. The Alipay path runs the blocking pay call on
 * a background thread and posts the result map to paymentHandler. On success, paymentHandler
 * confirms the order with the server and clears the stored trade number. The WeChat path only
 * sends the request from here, so its outcome is not seen in this class.
 */
package com.zalbetix.hl.payment

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.showToast
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.model.VipInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.ui.vip.VipRenewActivity

import online.fenvavel.framework.fromJsonToMap
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BasicObserver

class VipPaymentChooseDialog(private val activity: VipRenewActivity, private val vipInfo: VipInfo) {
    private val bottomSheetDialog = BottomSheetDialog(activity)
    /**
     * Its looper is first used by buildAliPayment, which starts the thread and runs the blocking
     * PayTask call there, off the calling thread.
     */
    private val paymentThread = HandlerThread("payment")
    /**
     * A Handler built with only a callback binds to the looper of the thread that constructs the
     * dialog. It receives the Alipay result map there, and returning true marks the message as
     * handled.
     */
    private val paymentHandler = Handler { msg ->
        val payResult = AliPayResult(msg.obj as Map<String, String>)
        // Any status other than 9000, including the 6001 default, shows the result text, or an
        // empty toast when there is none.
        if (payResult.resultStatus != ALI_PAY_SUCCESS_STATUS) {
            showToast(activity, payResult.result ?: "")
        } else {
            showToast(activity, "您已成功充值了${vipInfo.days}的${vipInfo.name}", Toast.LENGTH_LONG)
            // Confirms the paid order to the server using the stored trade number; the reply's
            // user info replaces the cached user.
            RequestInterface.Payment.aliPayCallback(
                outTradeNo,
                object : HLBasicObserver<BaseDataResponse<UserDetailInfo>>(activity){
                    override fun onNext(t: BaseDataResponse<UserDetailInfo>) {
                        super.onNext(t)
                        HLCacheUtils.setUser(t.data!!.userInfo)
                        // Clearing these values leaves no pending trade recorded once the server
                        // has confirmed it.
                        outTradeNo = ""
                        channel = 0
                    }
                }
            )
        }
        true
    }
    // Channel of the payment started from this dialog (1 = Alipay, 2 = WeChat)
    private var channel = 0

    companion object {
        private const val ALI_PAY_FLAG = 1
        private const val ALI_AUTH_FLAG = 2
        private const val WECHAT_PAY_FLAG = 3
        private const val WECHAT_AUTH_FLAG = 4
        private const val ALI_PAY_SUCCESS_STATUS = 9000
        /**
         * The VipRenew preferences file keeps the pending trade number and channel, so they
         * outlive this dialog.
         */
        private val sharedPreferences = HLApplication.getInstance().getSharedPreferences("VipRenew", Context.MODE_PRIVATE)
        /**
         * Reads as an empty string when nothing is stored; the setter writes asynchronously
         * through apply.
         */
        var outTradeNo: String
            get() = sharedPreferences.getString("outTradeNo", "")?:""
            set(value) = sharedPreferences.edit().putString("outTradeNo", value).apply()
        /**
         * Reads as 0 when nothing is stored.
         */
        var channel: Int
            get() = sharedPreferences.getInt("TradeChannel", 0)
            set(value) = sharedPreferences.edit().putInt("TradeChannel", value).apply()
    }
    init {
        // Drops any trade recorded by an earlier order before this one begins.
        outTradeNo = ""
        channel = 0
        val root = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_choose, null, false)

        val txtInfo = root.findViewById<TextView>(R.id.order_info)
        txtInfo.text = "订单详情：${vipInfo.name}"
        val txtPrice = root.findViewById<TextView>(R.id.order_price)
        txtPrice.text = "订单金额：${vipInfo.payAmount}"
        val btnAlipay = root.findViewById<View>(R.id.btn_choose_ali)
        val btnWeChat = root.findViewById<View>(R.id.btn_choose_wechat)
        val btnAlipayClickable = root.findViewById<ConstraintLayout>(R.id.btn_alipay)
        // The two rows act as a radio pair: selecting one clears the other's selected state, which
        // the renew button then reads.
        btnAlipayClickable.setOnClickListener {
            btnAlipay.isSelected = true
            btnWeChat.isSelected = false
        }
        val btnWechatClickable = root.findViewById<ConstraintLayout>(R.id.btn_wechat)
        btnWechatClickable.setOnClickListener {
            btnWeChat.isSelected = true
            btnAlipay.isSelected = false
        }
        val btnRenew = root.findViewById<Button>(R.id.button)
        // If neither row is selected, the sheet just closes and no order is requested.
        btnRenew.setOnClickListener {
            bottomSheetDialog.dismiss()
            if(btnWeChat.isSelected){
                useWeChat()
            }else if(btnAlipay.isSelected){
                useAlipay()
            }
        }
        bottomSheetDialog.setContentView(root)
    }

    fun show(){
        bottomSheetDialog.show()
    }

    private fun useAlipay(){
        // The server returns a signed Alipay order string; only a success status goes on to start
        // the payment.
        RequestInterface.Payment.alipay(vipInfo.id,
            object : BasicObserver<BaseDataResponse<String>>(activity) {
                override fun onNext(t: BaseDataResponse<String>) {
                    super.onNext(t)
                    if(t.isStatusSuccess){
                        buildAliPayment(t.data?:"")
                    }
                }
            }
        )
    }

    private fun buildAliPayment(orderInfo: String){
        // The order string is in query form, so prefixing a path lets Uri parse it. Its
        // biz_content JSON holds out_trade_no, so a biz_content of {"out_trade_no":"A1"} yields
        // A1.
        val orderInfoMap = Uri.parse("data.html?${orderInfo}").getQueryParameter("biz_content").fromJsonToMap()
        outTradeNo = orderInfoMap["out_trade_no"].toString()
        channel = 1
        paymentThread.start()
        Handler(paymentThread.looper).post {
            // The call blocks until the user finishes or leaves Alipay, which is why it runs on
            // the worker looper.
            val payResult = PayTask(activity).payV2(orderInfo, true)
            val msg = Message()
            msg.what = ALI_PAY_FLAG
            msg.obj = payResult
            // The message carries the result map back to the dialog's thread, where the toast and
            // the server callback run.
            paymentHandler.sendMessage(msg)
        }
    }

    private fun useWeChat(){
        RequestInterface.Payment.wechat(
            vipInfo.id,
            object : BasicObserver<BaseDataResponse<WeChatPaymentOrderInfo>>(activity) {
                override fun onNext(t: BaseDataResponse<WeChatPaymentOrderInfo>) {
                    super.onNext(t)
                    if(t.isStatusSuccess){
                        // On a success status, data is asserted to be non-null.
                        buildWeChatPayment(t.data!!)
                    }else{
                        showToast(context, t.message)
                    }
                }
            })
    }

    private fun buildWeChatPayment(orderInfo: WeChatPaymentOrderInfo) {
        // The trade number is recorded before WeChat is opened so that it is already stored when
        // the payment outcome is handled elsewhere.
        outTradeNo = orderInfo.outTradeNo
        channel = 2
        val preResult = PayReq()
        //appid
        preResult.appId = orderInfo.appId
        //商户Id
        preResult.partnerId = orderInfo.mchId

        //预支付订单号
        preResult.prepayId = orderInfo.prepayId

        //这里是"Sign=WXPay"
        preResult.packageValue = "Sign=WXPay"

        //随机串
        preResult.nonceStr = orderInfo.nonce

        //时间戳
        preResult.timeStamp = orderInfo.timeStamp

        //签名
        preResult.sign = orderInfo.sign
        // The API object is created from the application context without an app id; registerApp
        // supplies one before sendReq.
        val msgAPI = WXAPIFactory.createWXAPI(HLApplication.getInstance(), null)

        // 将该app注册到微信
        msgAPI.registerApp("YOUR_WECHAT_APP_ID")
        msgAPI.sendReq(preResult)
    }
}
