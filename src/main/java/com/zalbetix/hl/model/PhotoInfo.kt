/*
 * Links a photo URL to a customer user id, and Gson accepts either the capitalised or the
 * camel-case key.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.model.BasicModel

class PhotoInfo : BasicModel() {
    @SerializedName(value = "CustomerUserId", alternate = ["customerUserId"])
    var customerUserId: Long = 0L

    @SerializedName(value = "PhotoUrl", alternate = ["photoUrl"])
    var photoUrl: String = ""
}
