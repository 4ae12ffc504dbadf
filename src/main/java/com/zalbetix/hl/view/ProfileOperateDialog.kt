/*
 * Offers block, report and cancel actions for one user in a bottom sheet. The content view is
 * built and wired once, at construction; show only displays it. Every button dismisses the sheet
 * before it acts. Block sends a block request for the user's id and passes the caller's observer.
 * Report opens the report screen with the user attached under the key "UserInfo".
 */
package com.zalbetix.hl.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.ui.personal.ReportActivity
import online.fenvavel.framework.network.BaseResponse

class ProfileOperateDialog(private val context: Activity, private val userInfo: UserInfo, private val observer: HLBasicObserver<BaseResponse>) {
    private val bottomSheetDialog = BottomSheetDialog(context)
    /**
     * Built once and reused, so every report tap starts the same intent carrying the same user.
     */
    private val reportIntent = Intent(context, ReportActivity::class.java).apply {
        putExtra("UserInfo", userInfo)
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_profile_operate, null, false)
        contentView.findViewById<TextView>(R.id.btn_block).setOnClickListener {
            bottomSheetDialog.dismiss()
            RequestInterface.userBlock(userInfo.id,
                true,
                observer)
        }
        contentView.findViewById<TextView>(R.id.btn_report).setOnClickListener {
            bottomSheetDialog.dismiss()
            context.startActivity(reportIntent)
        }
        contentView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(contentView)
    }

    fun show() {
        bottomSheetDialog.show()
    }

}
