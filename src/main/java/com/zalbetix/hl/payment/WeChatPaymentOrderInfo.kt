/*
 * Holds the WeChat prepay order returned by the server, mapped from JSON by the Gson key names;
 * buildWeChatPayment copies these fields into a PayReq.
 */
package com.zalbetix.hl.payment

import com.google.gson.annotations.SerializedName

/**
 * The nonce field is read from the JSON key nonceStr.
 */
data class WeChatPaymentOrderInfo (
    @SerializedName("appId")
    var appId : String,
    @SerializedName("nonceStr")
    var nonce : String,
    @SerializedName("mchId")
    var mchId : String,
    @SerializedName("prepayId")
    var prepayId : String,
    @SerializedName("package")
    var packageValue : String,
    @SerializedName("timeStamp")
    var timeStamp : String,
    @SerializedName("sign")
    var sign : String,
    @SerializedName("signType")
    var signType : String,
    @SerializedName("outTradeNo")
    var outTradeNo: String
)
