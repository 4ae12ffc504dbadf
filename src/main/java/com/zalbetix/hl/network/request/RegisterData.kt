/*
 * Mutable registration form; jobTitle and sex are lateinit, so reading them before they are set
 * throws UninitializedPropertyAccessException.
 */
package com.zalbetix.hl.network.request

import online.fenvavel.framework.enums.UserSexType

class RegisterData {
    var mobile: String = ""
    var nickName: String = ""
    var birthday: String = ""
    var height: Int = 0
    var weight: Int = 0
    lateinit var jobTitle: String
    var administrativeDivisionCode: Long = 0
    var cover: String = ""
    var photo: String = ""
    var appearance = 1
    var annualIncome = 9
    var byInviteNumber: String = ""
    lateinit var sex:UserSexType
}
