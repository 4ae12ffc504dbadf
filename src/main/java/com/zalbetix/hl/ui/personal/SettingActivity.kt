/*
 * Settings screen that opens a customer-service chat, logs out, shows the app version, shows and
 * clears the Glide cache size, and cancels the account. Logout clears the cached user, starts
 * RegisterActivity with CLEAR_TOP and finishes. Account cancellation reuses that path by clicking
 * the logout button once the request completes. getCacheSize runs on create and again after each
 * clean to refresh the button label.
 */
package com.zalbetix.hl.ui.personal

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.glide.HLAppGlideModule
import com.zalbetix.hl.im.IMManager
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.chat.ChatActivity

import io.reactivex.observers.DefaultObserver

import kotlinx.android.synthetic.main.activity_setting.*

import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.ToolbarLayout

class SettingActivity : BaseActivity(R.layout.activity_setting) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        need_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The chat target comes from IMManager and is passed to ChatActivity under the
                // "ChatInfo" extra.
                val contactCustomerService = IMManager.contactCustomerService()

                val intent = Intent(HLApplication.instance, ChatActivity::class.java)
                intent.putExtra("ChatInfo", contactCustomerService)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })

        btn_logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                HLCacheUtils.user = null
                val loginIntent = Intent(this@SettingActivity, RegisterActivity::class.java)
                // CLEAR_TOP removes any activities above an existing RegisterActivity in the task.
                loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(loginIntent)
                finish()
            }
        })

        version.text = BaseApplication.version
        getCacheSize()


        btn_clean_cache.setOnClickListener {
            HLAppGlideModule.cleanCache(this)
            getCacheSize()
        }

        account_cancellation.setOnClickListener {
            RequestInterface.Account.cancellation(object:BasicObserver<BaseResponse>(this, true){
                override fun onComplete() {
                    super.onComplete()
                    // Under RxJava's contract, onComplete is not called after onError, so a failed
                    // cancellation does not log out.
                    btn_logout.performClick()
                }
            })
        }
    }

    /**
     * Writes the size string from HLAppGlideModule into the clean-cache button label. On error the
     * label shows zero instead, and completion needs no action.
     */
    private fun getCacheSize() {
        HLAppGlideModule.getCacheSize(this, object : DefaultObserver<String>() {
            override fun onNext(t: String) {
                btn_clean_cache.text = "清除缓存（$t）"
            }

            override fun onError(e: Throwable) {
                btn_clean_cache.text = "清除缓存（0KB）"
            }

            override fun onComplete() {
            }
        })
    }
}
