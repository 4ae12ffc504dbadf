/*
 * Lets the user report another user, who arrives as a serialized UserInfo extra under "UserInfo".
 * The user toggles violation categories on six text labels, attaches one screenshot and may add a
 * description. Tapping the photo opens ImageBottomSheetDialog. The picked image comes back through
 * onActivityResult, where Glide decodes it, shows it and stores it as Base64 in photoData. The
 * toolbar command checks the category set and photoData before calling
 * RequestInterface.reportSubmit. The activity finishes only when the response status is
 * successful.
 */
package com.zalbetix.hl.ui.personal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.net.toUri

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.showToast
import com.zalbetix.hl.view.ImageBottomSheetDialog

import kotlinx.android.synthetic.main.activity_report.*

import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.view.ToolbarLayout

import unnamed.toBase64

class ReportActivity : BaseActivity(R.layout.activity_report) {

    private lateinit var userInfo: UserInfo
    /**
     * Key and value are both the label text, so each category appears at most once. The values
     * become the submitted type list, in HashMap order rather than tap order.
     */
    private val reportTypeMap = HashMap<String, String>()
    /**
     * Base64 of the loaded screenshot. While it is empty, submission is blocked. Only one photo is
     * kept, and a later pick replaces it.
     */
    private var photoData = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })
        toolbarLayout.setOnCommandClickListener(object : ToolbarLayout.OnCommandClickListener {
            override fun onCommandClick() {
                // Categories are checked first, then the photo. Either failure shows a toast and
                // returns before any request is made.
                if (reportTypeMap.size == 0) {
                    showToast("请选择违规性质")
                    return
                }
                if (photoData.isEmpty()) {
                    showToast("上传证据截图")
                    return
                }

                // The single photo is sent as a one-element list, and a null description becomes
                // an empty string.
                RequestInterface.reportSubmit(
                    userInfo.id,
                    reportTypeMap.values.toList(),
                    listOf(photoData),
                    report_desc.text?.toString() ?: "",
                    object : HLBasicObserver<BaseResponse>(this@ReportActivity, true) {
                        // The server message is toasted for every response, but only a successful
                        // status closes the screen.
                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)
                            showToast(t.message)
                            if (t.isStatusSuccess()) {
                                finish()
                            }
                        }
                    }
                )
            }
        })

        report_type_1.setOnClickListener { onTypeClick(it) }
        report_type_2.setOnClickListener { onTypeClick(it) }
        report_type_3.setOnClickListener { onTypeClick(it) }
        report_type_4.setOnClickListener { onTypeClick(it) }
        report_type_5.setOnClickListener { onTypeClick(it) }
        report_type_6.setOnClickListener { onTypeClick(it) }

        report_photo_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ImageBottomSheetDialog(this@ReportActivity).show()
            }
        })

        // Listeners registered above read userInfo only when clicked, so it is set by then. The
        // cast throws if the extra is missing or of another type.
        userInfo = intent.getSerializableExtra("UserInfo") as UserInfo
        report_nick_name.text = "你将举报是${userInfo.nickName}"
    }

    /**
     * The view's selected state mirrors membership in reportTypeMap. A first tap adds the label
     * text and a second tap removes it.
     */
    private fun onTypeClick(it: View) {
        it as TextView
        val text = it.text.toString()
        if (!it.isSelected) {
            reportTypeMap[text] = text
        } else {
            reportTypeMap.remove(text)
        }
        // The flip comes after the map update because the branch above reads the old state.
        it.isSelected = !it.isSelected
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the previous photo and photoData unchanged and shows no loading
        // dialog.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        LoadingDialog.show(this, "正在处理...")
        // With disk and memory caching off, reloading the same URI, such as the PhotoUtils.tmpFile
        // fallback used when the result has no URI, decodes its current content.
        Glide.with(report_photo_1).asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .load(data?.data ?: PhotoUtils.tmpFile.toUri())
            .into(object : BitmapImageViewTarget(report_photo_1) {
                // Both callbacks hide the loading dialog and overwrite photoData only when given a
                // non-null image.
                override fun setResource(resource: Bitmap?) {
                    super.setResource(resource)
                    LoadingDialog.hide()
                    if (resource != null) {
                        this@ReportActivity.photoData = resource.toBase64()
                    }
                }

                override fun setDrawable(drawable: Drawable?) {
                    super.setDrawable(drawable)
                    LoadingDialog.hide()
                    if (drawable != null) {
                        this@ReportActivity.photoData = drawable.toBase64()
                    }
                }
            })
    }
}
