/*
 * Profile model for a user. It nests UserAppearanceInfo and UserVipInfo, and each field starts at
 * a non-null default. The distance getter falls back to the division name.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.enums.UserSexType
import online.fenvavel.framework.model.BasicModel

class UserInfo : BasicModel() {

    var administrativeDivisionCode: Long = 0

    var age = 0

    var isFollowing = 0

    var mobile = ""

    /**
     * Gson fills this from the JSON key sex.
     */
    @SerializedName("sex")
    var sexType: UserSexType = UserSexType.Male

    var nickName = ""

    var birthday = ""

    var city = ""

    var location = ""

    var appearance: UserAppearanceInfo = UserAppearanceInfo()

    var jobTitle = ""

    var annualIncome = ""

    var inviteNumber = ""

    var cover = ""

    var vip: UserVipInfo = UserVipInfo()

    var password = ""

    var administrativeDivisionName: String = ""

    var identityValidation: Int = -1

    /**
     * An empty value reads as administrativeDivisionName; for example, "" with division "Haidian"
     * returns "Haidian".
     */
    var distance: String = ""
        get() {
            if (field.isEmpty()) {
                return administrativeDivisionName
            }
            return field
        }
}
