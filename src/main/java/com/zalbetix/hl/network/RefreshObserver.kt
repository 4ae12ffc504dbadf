/*
 * Ends a pull-to-refresh when a list response arrives, marking success only if the response status
 * is successful; any error ends it as failed.
 */
package com.zalbetix.hl.network

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zalbetix.hl.network.request.HLBasicObserver

import online.fenvavel.framework.network.BaseListResponse

abstract class RefreshObserver<T : BaseListResponse<*>>(private val refreshLayout: RefreshLayout) : HLBasicObserver<T>(refreshLayout.layout.context) {


    override fun doNext(t: T) {
        super.doNext(t)
        // Once the observer is disposed, the layout is left alone.
        if (isDisposed) {
            return
        }
        refreshLayout.finishRefresh(t.isStatusSuccess)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        refreshLayout.finishRefresh(false)
    }

}
