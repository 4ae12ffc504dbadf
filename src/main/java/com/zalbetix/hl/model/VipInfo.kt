package com.zalbetix.hl.model

import online.fenvavel.framework.model.BasicModel

/**
 * One VIP plan: amount is the list price, activityAmount the saving, payAmount what is charged.
 */
class VipInfo(
    var name: String = "",
    var level: Int = 0,
    var days: Int = 0,
    var amount: Int = 0,
    var activityAmount: Int = 0,
    var payAmount: Int = 0
) : BasicModel() {
}
