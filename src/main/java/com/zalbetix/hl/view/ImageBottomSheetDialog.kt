/*
 * A bottom sheet offering camera capture, gallery pick or cancel, which launches the chosen intent
 * for a result. If a fragment was given it launches through the fragment, so the result comes back
 * to that fragment; otherwise it comes back to the activity. show first requests the camera and
 * storage runtime permissions, then opens the sheet only if they are granted and shows a toast
 * otherwise. A requestCode of 0 selects separate defaults, 11 for camera and 12 for gallery. Any
 * other value is used for both actions, so the result code alone no longer tells the two apart.
 */
package com.zalbetix.hl.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zalbetix.hl.R
import com.zalbetix.hl.showToast
import online.fenvavel.framework.PhotoUtils

class ImageBottomSheetDialog(private val context: Activity,
                             private var requestCode: Int = 0) {

    companion object {
        const val CAMERA_REQUEST = 11
        const val CHOOSE_REQUEST = 12
    }

    /**
     * Assigned by init() from the init block, so it is set before show can be called.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog

    private var fragment: Fragment? = null

    init {
        init()
    }

    /**
     * fragment.activity is null when the fragment is not attached, and that throws. The init block
     * builds the sheet before fragment is assigned here, which works because the handlers read
     * fragment only when tapped.
     */
    constructor(fragment: Fragment, requestCode: Int = 0) : this(fragment.activity
            ?: throw NullPointerException(), requestCode) {
        this.fragment = fragment
    }

    fun init() {
        bottomSheetDialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_picture, null, false)
        view.findViewById<TextView>(R.id.btn_capture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog.dismiss()
                // For example, requestCode 0 gives 11, while requestCode 5 gives 5.
                val cameraRequestCode: Int = if (requestCode == 0) CAMERA_REQUEST else requestCode
                val intent: Intent = PhotoUtils.buildCameraIntent()
                if (fragment != null) {
                    fragment!!.startActivityForResult(intent, cameraRequestCode)
                } else {
                    context.startActivityForResult(intent, cameraRequestCode)
                }
            }

        })
        view.findViewById<TextView>(R.id.btn_gallery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog.dismiss()
                val chooseRequestCode: Int = if (requestCode == 0) CHOOSE_REQUEST else requestCode
                val intent: Intent = PhotoUtils.buildPhotoPickerIntent()
                if (fragment != null) {
                    fragment!!.startActivityForResult(intent, chooseRequestCode)
                } else {
                    context.startActivityForResult(intent, chooseRequestCode)
                }
            }
        })
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Cancel only dismisses the sheet and starts no activity, so the caller receives
                // no result.
                bottomSheetDialog.dismiss()
            }
        })
        bottomSheetDialog.setContentView(view)
    }

    fun show() {
        // The permission request is asynchronous. show returns at once, and the sheet appears only
        // later from the granted callback.
        AndPermission.with(context).runtime().permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        bottomSheetDialog.show()
                    }

                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        showToast(context, R.string.toast_no_camera_permission)
                    }

                })
                .start()
    }
}
