/*
 * Accompany categories, each paired with the Chinese label Gson uses to read and write it.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

enum class AccompanyType {
    @SerializedName("电影")Movie,
    @SerializedName("旅游")Travel,
    @SerializedName("吃饭")Dinner,
    @SerializedName("唱歌")KTV,
    @SerializedName("游戏")Games,
    @SerializedName("其他")Other
}
