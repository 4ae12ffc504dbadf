/*
 * Receives new Huawei push tokens and passes each non-empty one to IM as an offline push token
 * tagged with HW_PUSH_BUZID.
 */
package com.zalbetix.hl

import android.text.TextUtils
import com.huawei.hms.push.HmsMessageService
import com.tencent.imsdk.TIMOfflinePushToken
import com.zalbetix.hl.im.IMManager

class HLHmsMessageService : HmsMessageService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // 将TOKEN设置华为推送到IM
        if (!TextUtils.isEmpty(token)) {
            IMManager.setPushToken(
                TIMOfflinePushToken(
                    Constants.HW_PUSH_BUZID,
                    token
                )
            )
        }
    }
}
