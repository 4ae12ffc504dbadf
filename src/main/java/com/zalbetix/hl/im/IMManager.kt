/*
 * Wraps the IM SDK. init must run before login, which sends the signature cached in HLCacheUtils.
 * The wrapper also sets the offline push token and builds one-to-one ChatInfo objects. SDK results
 * are only logged, so failures never reach callers.
 */
package com.zalbetix.hl.im

import android.content.Context
import android.util.Log
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushToken
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.zalbetix.hl.HLCacheUtils
import online.fenvavel.framework.BaseApplication
import org.json.JSONObject

/**
 * Facade over the IM SDK: login with the signature from IM/GetUserSig, push token, one-to-one chats.
 */
object IMManager {
    private const val TAG = "IMManager"
    /**
     * The fixed peer id and display name used by contactCustomerService.
     */
    private const val CUSTOMER_SERVICE_ID = "10000"
    private const val CUSTOMER_SERVICE_NAME = "客服"

    fun init(context: Context) {
        // The application context must be a BaseApplication, or this cast throws.
        TIMManager.getInstance().init((context.applicationContext as BaseApplication).getServerUrl())
    }

    fun initStorage(identifier: String) {
        TIMManager.getInstance().initStorage(identifier)
    }

    fun login(identifier: String) {
        TIMManager.getInstance().login(identifier, HLCacheUtils.userImSig, logCallBack("login"))
    }

    fun logout() {
        TIMManager.getInstance().logout()
    }

    fun setPushToken(token: TIMOfflinePushToken) {
        TIMManager.getInstance().setOfflinePushToken(token, logCallBack("setPushToken"))
    }

    fun contactCustomerService(): ChatInfo = chatWith(CUSTOMER_SERVICE_ID, CUSTOMER_SERVICE_NAME)

    fun chatWith(userId: String, nickName: String): ChatInfo {
        return ChatInfo().apply {
            // C2C makes it a one-to-one chat with the user given by id.
            type = TIMConversationType.C2C
            id = userId
            chatName = nickName
        }
    }

    /**
     * Logs the outcome under the action name and does nothing else.
     */
    private fun logCallBack(action: String) = object : TIMValueCallBack<JSONObject> {
        override fun onError(code: Int, desc: String?) {
            Log.w(TAG, "$action failed: $code $desc")
        }

        override fun onSuccess(data: JSONObject?) {
            Log.d(TAG, "$action succeeded")
        }
    }
}
