/*
 * Gson-mapped video record; each field reads its PascalCase key or the camelCase alternate, and
 * the defaults stay when a key is absent.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.model.BasicModel

class VideoInfo : BasicModel() {

    /**
     * Lateinit, so reading it before Gson has set it throws UninitializedPropertyAccessException.
     */
    @SerializedName(value = "UserInfo", alternate = ["userInfo"])
    lateinit var userInfo: UserInfo

    @SerializedName(value = "VideoUrl", alternate = ["videoUrl"])
    var videoUrl: String = ""

    @SerializedName(value = "CoverUrl", alternate = ["coverUrl"])
    var coverUrl: String = ""

    @SerializedName(value = "CustomerUserId", alternate = ["customerUserId"])
    var customerUserId: Long = 0L

    @SerializedName(value = "VideoId", alternate = ["videoId"])
    var videoId: String = ""

}
