/*
 * Gson reads "1" or "女" as Female and "0" or "男" as Male, and toInt maps them back.
 */
package online.fenvavel.framework.enums

import com.google.gson.annotations.SerializedName

enum class UserSexType {
    // 女1, 男0
    @SerializedName(value = "1", alternate = ["女"])
    Female,

    @SerializedName(value = "0", alternate = ["男"])
    Male
}

/**
 * Every value other than Female, i.e. Male, gives 0.
 */
fun UserSexType.toInt(): Int =
    when (this) {
        UserSexType.Female -> 1
        else -> 0
    }
