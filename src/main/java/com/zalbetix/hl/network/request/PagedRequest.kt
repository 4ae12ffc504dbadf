/*
 * Paging fields for list requests: page starts at 1, 20 items each.
 */
package com.zalbetix.hl.network.request

open class PagedRequest {
    var page: Int = 1
    var pageSize: Int = 20
}
