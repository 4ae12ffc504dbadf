/*
 * Ends a pull-to-refresh or load-more animation when a list response arrives, choosing which by
 * loadMore. The list counts as exhausted when the request fails or a page comes back short.
 */
package com.zalbetix.hl.network

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zalbetix.hl.network.request.HLBasicObserver

import online.fenvavel.framework.network.BaseListResponse

abstract class RefreshLoadObserver<T : BaseListResponse<*>>(private val refreshLayout: RefreshLayout, private val pageSize: Int = 10) :
    HLBasicObserver<T>(refreshLayout.layout.context) {

    /**
     * Callers set loadMore before a load-more request; without it the request counts as a refresh.
     */
    var page = 1
    var loadMore = false

    override fun doNext(t: T) {
        super.doNext(t)
        if (isDisposed) {
            return
        }
        // With pageSize 10, a successful page of 7 items gives noMoreData true, while a page of 10
        // items gives false.
        val noMoreData = !t.isStatusSuccess || (pageSize > t.data.size)
        if (!loadMore) {
            refreshLayout.finishRefresh(t.isStatusSuccess)
        } else {
            refreshLayout.finishLoadMore(t.isStatusSuccess)
        }
        refreshLayout.setNoMoreData(noMoreData)
    }

    /**
     * Errors end the current animation as failed and leave the no-more-data flag as it was.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (!loadMore) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

}
