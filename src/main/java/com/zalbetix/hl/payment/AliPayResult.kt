/*
 * Wraps the key-value map returned by an Alipay payment call, reading only the resultStatus,
 * result and memo entries and ignoring every other key.
 */
package com.zalbetix.hl.payment

import android.text.TextUtils

class AliPayResult(rawResult: Map<String, String>){
    var resultStatus = 6001
    var result : String? = null
    var memo : String? = null

    init {
        for(key in rawResult.keys) {
            if (TextUtils.equals("resultStatus", key)) {
                // A missing key or null value keeps 6001, so only an explicit 9000 counts as
                // success in the dialog.
                resultStatus = rawResult[key]?.toInt() ?: 6001
            }else if (TextUtils.equals("result", key)){
                result = rawResult[key]
            }else if(TextUtils.equals("memo", key)){
                memo = rawResult[key]
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={${resultStatus}};memo={${memo}};result={${result}}"
    }

}
