/*
 * Cost direction. When reading JSON, Gson also accepts lowercase and Chinese spellings.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

enum class CostType {
    @SerializedName(value = "Income", alternate = ["income", "收入"])
    Income,

    @SerializedName(value = "Pay", alternate = ["pay", "支出"])
    Pay;
}
