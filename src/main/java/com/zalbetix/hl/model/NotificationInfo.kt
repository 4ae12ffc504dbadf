/*
 * Notification record extending BasicModel, with every text field defaulting to empty.
 */
package com.zalbetix.hl.model

import online.fenvavel.framework.model.BasicModel

class NotificationInfo : BasicModel() {
    var title: String = ""
    var content: String = ""
    var time: String = ""
    var url: String = ""
}
