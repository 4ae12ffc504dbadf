/*
 * Wraps the framework observer so that each response is checked for an expired membership before
 * subclasses handle it. onNext first runs the base handling. When enable is 0 and the context is
 * an AppCompatActivity, it shows a dialog that cannot be dismissed and offers renewal or giving
 * up. Otherwise, including when enable is 0 but the context is some other type, the response goes
 * to doNext, which subclasses override.
 */
package com.zalbetix.hl.network.request

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.vip.VipRenewActivity

import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.network.BasicObserver

open class HLBasicObserver<T : BaseResponse>(context: Context, showLoading:Boolean = false) :
    BasicObserver<T>(context, showLoading) {

    override fun onNext(t: T) {
        super.onNext(t)
        // enable == 0 means the membership has expired
        if (t.enable == 0 && context is AppCompatActivity) {
            val dialog = AlertDialog.Builder(context).setTitle("提示").setMessage("您的会员已到期")
                .setCancelable(false).setNeutralButton("去充值", object :
                    DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val intent = Intent(context, VipRenewActivity::class.java)
                        intent.putExtra("BackToMain", true)
                        context.startActivity(intent)
                    }
                }).setNegativeButton("放弃", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Giving up clears the cached user, opens registration with CLEAR_TOP and
                        // finishes the current activity.
                        HLCacheUtils.setUser(null)
                        val intent = Intent(context, RegisterActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(intent)
                        (context as AppCompatActivity).finish()
                    }
                }
                ).create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            // onComplete is called here instead of doNext, so subclasses do not receive this
            // response.
            onComplete()
        } else {
            doNext(t)
        }
    }
    /**
     * Empty by default; subclasses override it to handle responses that passed the membership
     * check.
     */
    open fun doNext(t : T){

    }
}
