/*
 * Shared string keys, plus the ID sent with Huawei push tokens.
 */
package com.zalbetix.hl

object Constants {
    const val ChatInfo = "ChatInfo"
    const val UserInfo = "UserInfo"

    const val HW_PUSH_BUZID = 8601L

}
