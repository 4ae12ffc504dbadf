/*
 * Lets the user pick two identity-document photos and submit them together as Base64 strings. Each
 * side's frame opens an ImageBottomSheetDialog, and the picked image comes back through
 * onActivityResult. There, Glide decodes it into that side's preview and stores its Base64 in
 * imageData1 or imageData2. The submit button checks that both strings are set before sending them
 * through RequestInterface.identityValidation.
 */
package com.zalbetix.hl.ui.personal

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalbetix.hl.R
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.showToast
import com.zalbetix.hl.view.ImageBottomSheetDialog
import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.view.CornerImageView
import online.fenvavel.framework.view.ToolbarLayout
import unnamed.toBase64

class IdentityValidationActivity : BaseActivity(R.layout.activity_identity_validation) {

    /**
     * Base64 of the first side's image. Empty means nothing has been picked yet, and the submit
     * check relies on that.
     */
    private var imageData1: String = ""
    /**
     * Base64 of the second side's image. It follows the same empty-means-unpicked rule as
     * imageData1.
     */
    private var imageData2: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object :
            ToolbarLayout.OnBackClickListener {

            override fun onBackClick() {

                onBackPressed()
            }
        })

        findViewById<FrameLayout>(R.id.choose_image_side_1).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View?) {

                ImageBottomSheetDialog(this@IdentityValidationActivity, 1).show()
            }
        })

        findViewById<FrameLayout>(R.id.choose_image_side_2).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View?) {

                ImageBottomSheetDialog(this@IdentityValidationActivity, 2).show()
            }
        })

        findViewById<Button>(R.id.btn_submit).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View?) {

                // The first side is checked before the second, so with neither picked only the
                // first toast appears and nothing is sent.
                if (imageData1.isEmpty()) {
                    this@IdentityValidationActivity.showToast("请选择身份证正面照片")
                    return
                }

                if (imageData2.isEmpty()) {
                    this@IdentityValidationActivity.showToast("请选择身份证背面照片")
                    return
                }

                // Both strings are sent in one request, so neither side is uploaded on its own.
                RequestInterface.identityValidation(
                    imageData1,
                    imageData2,
                    object :
                        HLBasicObserver<BaseResponse>(this@IdentityValidationActivity) {

                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)

                            // The server message is shown on both success and failure. Only
                            // success closes the screen, which keeps the picked images for a
                            // retry.
                            this@IdentityValidationActivity.showToast(t.message)

                            if (t.isStatusSuccess()) {

                                onBackPressed()
                            }
                        }
                    })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick returns here and leaves the earlier preview and stored data for that
        // side unchanged.
        if (resultCode != RESULT_OK) {
            return
        }

        // Request code 1 selects the first preview. Any other code, such as 2, selects the second,
        // and the Glide callbacks below use the same split.
        val view = if (requestCode == 1) {

            findViewById<CornerImageView>(R.id.validation_image_side_1)
        } else {

            findViewById<CornerImageView>(R.id.validation_image_side_2)
        }

        // Hidden in whichever setter Glide calls with the result, or when the load fails.
        LoadingDialog.show(this, "正在处理...")

        // Without a data URI the picture is read from the temporary photo file
        Glide.with(view)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .load(
                if (null == data || null == data.data) Uri.fromFile(PhotoUtils.tmpFile) else data.data
            )
            .into(object : BitmapImageViewTarget(view) {

                // The request above turns off both disk and memory caching. Because the temporary
                // photo file always has the same URI, a cached entry would otherwise bring back an
                // earlier photo. Here the decoded bitmap is encoded into the field for its side.
                override fun setResource(resource: Bitmap?) {
                    super.setResource(resource)

                    if (resource == null) {
                        return
                    }

                    if (requestCode == 1) {

                        imageData1 = resource.toBase64()
                    } else {

                        imageData2 = resource.toBase64()
                    }

                    LoadingDialog.hide()
                }

                // Glide's ImageViewTarget routes placeholder, error and clear drawables through
                // this method. A null drawable, as when no placeholder is set, returns before
                // anything is stored.
                override fun setDrawable(drawable: Drawable?) {
                    super.setDrawable(drawable)

                    if (drawable == null) {
                        return
                    }

                    if (requestCode == 1) {

                        imageData1 = drawable.toBase64()
                    } else {

                        imageData2 = drawable.toBase64()
                    }

                    LoadingDialog.hide()
                }

                // After a failed load, the side's previously stored Base64 data stays as it was.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    LoadingDialog.hide()
                }
            })
    }
}
