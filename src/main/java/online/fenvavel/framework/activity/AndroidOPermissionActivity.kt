/*
 * AndroidOPermissionActivity asks for the install-packages permission on Android O and later and
 * reports the result through the static sListener before finishing. Below O it finishes at once
 * without calling the listener. A denied request shows a dialog whose settings button opens the
 * system unknown-sources screen. On return, onActivityResult reads canRequestPackageInstalls to
 * pick success or failure. Callers must set sListener before starting the activity, and onDestroy
 * clears it, so each launch needs a fresh assignment.
 */
package online.fenvavel.framework.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import online.fenvavel.framework.R

class AndroidOPermissionActivity : AppCompatActivity() {
    private var mAlertDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On earlier versions no request is made and no listener method is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES), INSTALL_PACKAGES_REQUEST_CODE)
        } else {
            finish()
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // shows the dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (sListener != null) {
                    sListener!!.permissionSuccess()
                }
                finish()
            } else {
                showDialog()
            }
        }
    }

    private fun onSettingPermissionClick() {
        startInstallPermissionSettingActivity()
        // mAlertDialog is assigned in showDialog before its buttons can be pressed, so the
        // non-null assertion holds here.
        mAlertDialog!!.dismiss()
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于本APP的版本升级")
        // The settings button does not finish the activity; the outcome arrives later in
        // onActivityResult.
        builder.setPositiveButton("设置") { _: DialogInterface?, _: Int -> onSettingPermissionClick() }
        builder.setNegativeButton("取消") { _: DialogInterface?, _: Int ->
            if (sListener != null) {
                sListener!!.permissionFail()
            }
            mAlertDialog!!.dismiss()
            finish()
        }
        // Back or a touch outside cancels the dialog, which fails as the cancel button does.
        builder.setOnCancelListener {
            if (sListener != null) {
                sListener!!.permissionFail()
            }
            finish()
        }
        // Kept in a field so the button handlers can dismiss it.
        mAlertDialog = builder.create()
        mAlertDialog!!.show()
    }

    /**
     * 开启设置安装未知来源应用权限界面
     */
    private fun startInstallPermissionSettingActivity() {
        val packageURI = Uri.parse("package:$packageName")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        // Reuses the permission request code; the two results arrive through different callbacks,
        // so they do not collide.
        startActivityForResult(intent, INSTALL_PACKAGES_REQUEST_CODE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen answers RESULT_CANCELED even when the user allowed installs, so
        // success is read from the permission itself. The activity finishes either way.
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE && packageManager.canRequestPackageInstalls()) {
            if (sListener != null) {
                sListener!!.permissionSuccess()
            }
        } else {
            if (sListener != null) {
                sListener!!.permissionFail()
            }
        }
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference so it is not held past this activity; a later launch must
        // set sListener again.
        sListener = null
    }

    interface AndroidOInstallPermissionListener {
        fun permissionSuccess()
        fun permissionFail()
    }

    companion object {
        /**
         * Shared by the runtime permission request and the settings screen result.
         */
        const val INSTALL_PACKAGES_REQUEST_CODE = 1
        var sListener: AndroidOInstallPermissionListener? = null
    }
}
