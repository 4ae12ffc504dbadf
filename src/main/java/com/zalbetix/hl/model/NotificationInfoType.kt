/*
 * Notification categories, which Gson reads from the string codes "0", "1" and "2".
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

enum class NotificationInfoType {
    @SerializedName("0")
    All,

    @SerializedName("1")
    Regist,

    @SerializedName("2")
    Accompany,
}
