/*
 * Registration form data. Gson annotations map several fields to snake_case JSON keys. Unlike the
 * other models, it does not extend BasicModel. Age is kept as a String, while height, weight,
 * jobTitle and annualIncome are Ints.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.fenvavel.framework.enums.UserSexType

class UserRegistration(
    @SerializedName("inviter_id")
    var inviterId: String = "",
    @SerializedName("nick_name")
    var nickName: String = "",
    @SerializedName("sex_type")
    var sexType: UserSexType = UserSexType.Male,
    var age: String = "",
    var avatar: String = "",
    var birthday: String = "",
    var location: String = "",
    var height: Int = 0,
    var weight: Int = 0,
    var appearance: String = "",
    @SerializedName("job_title")
    var jobTitle: Int = 0,
    @Expose
    var jobTitleDisplay: Int = 0,
    @SerializedName("annual_income")
    var annualIncome: Int = 0,
    var cover: String = ""
)
