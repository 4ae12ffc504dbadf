/*
 * Shows a non-cancellable "new version" prompt whose confirm button opens the download URL in
 * another app and whose cancel button dismisses it. The persisted setting "isUpdateDialogShowing"
 * is set in show(), cleared on dismiss or confirm, and read by isShow. Button click listeners are
 * attached in onShow, because AlertDialog buttons only exist once the dialog is shown. A separate
 * install path starts from the download-complete receiver: haveInstallPermission checks the
 * Android 8.0+ install permission and then calls installAPK, either directly or through the
 * permission callbacks.
 */
package online.fenvavel.framework.dialog

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.R
import online.fenvavel.framework.getSettingBoolean
import online.fenvavel.framework.setSettingBoolean
import online.fenvavel.framework.activity.AndroidOPermissionActivity

class UpdateDialog @JvmOverloads constructor(
    private val context: Context,
    private val downloadUrl: String,
    private val autoInstall: Boolean = false
) : DialogInterface.OnShowListener,
    AndroidOPermissionActivity.AndroidOInstallPermissionListener {
    private val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    private val downloadManager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var fileName: String? = null
    private var mDialog: AlertDialog? = null
    /**
     * Download id that both the receiver and the pre-N branch of installAPK match against; starts
     * at 0.
     */
    private var mTaskId: Long = 0
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra reads as 0.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (id == mTaskId && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // Unregistering first means only one completion broadcast ever runs the install
                // path.
                context.unregisterReceiver(this)
                // Assumes show() has already created mDialog; otherwise the !! throws.
                mDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).isClickable = true
                mDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).isClickable = true
                haveInstallPermission()
            }
        }
    }

    init {
        builder.setTitle(R.string.prompt)
        builder.setMessage(R.string.prompt_new_version)
        // Null listeners here, because the real listeners replace the button click handlers in
        // onShow, which keeps a click from auto-dismissing the dialog.
        builder.setPositiveButton(R.string.confirm, null)
        builder.setNegativeButton(R.string.cancel, null)
    }

    fun show() {
        context.setSettingBoolean(name = "isUpdateDialogShowing", value = true)
        mDialog = builder.create()
        mDialog!!.setCanceledOnTouchOutside(false)
        // Back and outside touches can't close the dialog, so the dismiss listener runs only
        // through an explicit dismiss such as the cancel button.
        mDialog!!.setCancelable(false)
        mDialog!!.setOnShowListener(this)
        mDialog!!.setOnDismissListener {
            context.setSettingBoolean(name = "isUpdateDialogShowing", value = false)
        }
        mDialog!!.show()
    }

    /**
     * Looks up the download by id, but only if its status is successful, and returns null for id
     * -1, a null cursor, no matching row or an empty local URI.
     */
    private fun queryDownloadedApk(context: Context, downloadId: Long): File? {
        var targetApkFile: File? = null
        val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        if (downloadId != -1L) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
            val cursor = downloader.query(query)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val uri =
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    if (!TextUtils.isEmpty(uri)) {
                        targetApkFile = File(Uri.parse(uri).path)
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close()
            }
        }
        return targetApkFile
    }

    private fun haveInstallPermission() {
        // 兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 先获取是否有安装未知来源应用的权限
            val haveInstallPermission = context.packageManager.canRequestPackageInstalls()
            // Without the permission, this object is handed to AndroidOPermissionActivity through
            // a static field, and the result comes back via permissionSuccess or permissionFail.
            if (!haveInstallPermission) {
                // 没有权限先申请
                AndroidOPermissionActivity.sListener = this
                context.startActivity(
                    Intent(
                        context,
                        AndroidOPermissionActivity::class.java
                    )
                )
            } else {
                // 有了权限，我们安装APK
                installAPK()
            }
        } else {
            // Before 8.0 no per-app install permission exists, so install proceeds directly.
            installAPK()
        }
    }

    override fun permissionSuccess() {
        installAPK()
    }

    override fun permissionFail() {
        Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * 提示用户安装APK
     */
    private fun installAPK() {
        val type = "application/vnd.android.package-archive"
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(queryDownloadedApk(context, mTaskId))
        } else {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileName
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The authority must match the provider declared for applicationId + ".fileProvider",
            // or getUriForFile throws.
            FileProvider.getUriForFile(
                context,
                BaseApplication.instance.applicationId + ".fileProvider",
                file
            )
        }
        intent.setDataAndType(uri, type)
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 对话框取消按钮
     *
     * @param v 取消按钮 view
     */
    private fun onDialogNegativeButton(v: View) {
        // Triggers the dismiss listener, which clears the showing flag.
        mDialog!!.dismiss()
    }

    /**
     * 对话框确定按钮，用浏览器打开下载链接
     *
     * @param v 确定按钮view
     */
    private fun onDialogPositiveButton(v: View) {
        // 标记更新弹窗不再显示
        context.setSettingBoolean(name = "isUpdateDialogShowing", value = false)

        // 调用浏览器下载
        val downloadUri = Uri.parse(downloadUrl)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = downloadUri
            context.startActivity(intent)
        } catch (ce: Throwable) {
            Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs after the dialog is shown, the earliest point where getButton returns non-null.
     */
    override fun onShow(dialog: DialogInterface) {
        mDialog!!
            .getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener { view -> onDialogPositiveButton(view) }
        mDialog!!
            .getButton(AlertDialog.BUTTON_NEGATIVE)
            .setOnClickListener { v -> onDialogNegativeButton(v) }
    }

    companion object {
        /**
         * Reads the persisted flag, false when never written, so it survives the dialog object
         * itself.
         */
        fun isShow(context: Context): Boolean {
            return context.getSettingBoolean(name = "isUpdateDialogShowing", defValue = false)
        }
    }
}
