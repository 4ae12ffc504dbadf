package online.fenvavel.framework.network

import android.content.Context
import android.widget.Toast
import io.reactivex.observers.DisposableObserver
import online.fenvavel.framework.dialog.LoadingDialog

/**
 * With showLoading the shared LoadingDialog shows from subscription until completion or error,
 * so context must then be able to host a dialog.
 */
open class BasicObserver<T : BaseResponse>(
    val context: Context,
    private val showLoading: Boolean = false
) : DisposableObserver<T>() {

    override fun onStart() {
        super.onStart()
        if (showLoading) LoadingDialog.show(context)
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (showLoading) LoadingDialog.hide()
        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {
        if (showLoading) LoadingDialog.hide()
    }
}
