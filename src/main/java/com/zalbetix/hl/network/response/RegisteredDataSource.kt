package com.zalbetix.hl.network.response

import online.fenvavel.framework.network.BaseResponse

/**
 * BaseResponse subclass whose data field carries the income and appearance type lists.
 */
data class RegisteredDataSource(var data : RegisteredDataSourceData) : BaseResponse()
