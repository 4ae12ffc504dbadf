package online.fenvavel.framework.network

open class BaseListResponse<T> : BaseResponse() {
    var data: List<T> = emptyList()

    /**
     * Unread notification count, sent with notification lists.
     */
    var notification: Int = 0
}
