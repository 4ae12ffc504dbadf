/*
 * Appearance data for a user, with zero or empty defaults.
 */
package com.zalbetix.hl.model

import online.fenvavel.framework.model.BasicModel

class UserAppearanceInfo(
        var height: Int = 0,

        var weight: Int = 0,

        var appearanceType: String = ""
) : BasicModel() {

}
