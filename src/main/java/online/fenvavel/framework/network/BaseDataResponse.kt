/*
 * A response envelope with one optional payload, which is null when absent.
 */
package online.fenvavel.framework.network

open class BaseDataResponse<T> : BaseResponse() {
    var data: T? = null
}
