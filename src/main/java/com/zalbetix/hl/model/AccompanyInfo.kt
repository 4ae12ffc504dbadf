/*
 * Holds one accompany record's cost and type name as read by Gson. getType turns the Chinese name
 * into an AccompanyType.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.model.BasicModel

class AccompanyInfo : BasicModel() {

    @SerializedName("Cost")
    var cost = 0
    var costType = CostType.Income
    @SerializedName("accompanyTypeName")
    var typeName = ""

    /**
     * Any name not matched here, including "其他" or an empty string, gives Other.
     */
    fun getType() = when (typeName) {
        "电影" -> AccompanyType.Movie
        "旅游" -> AccompanyType.Travel
        "吃饭" -> AccompanyType.Dinner
        "唱歌" -> AccompanyType.KTV
        "游戏" -> AccompanyType.Games
        else -> AccompanyType.Other
    }

}
