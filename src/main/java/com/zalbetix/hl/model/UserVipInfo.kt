/*
 * VIP membership state; Gson fills expireDate from the JSON key expire.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.model.BasicModel

class UserVipInfo(
    var vipName: String = "",
    var level: Int = 0,
    @SerializedName("expire")
    var expireDate: String = "",
    var isExpire: Int = 0,
    var days: Int = 0
) : BasicModel() {
}
