package com.zalbetix.hl.network.response

import com.zalbetix.hl.model.UserInfo

import online.fenvavel.framework.network.BaseDataResponse

/**
 * Binds the framework BaseDataResponse to UserInfo, adding no members of its own.
 */
class UserInfoResponse : BaseDataResponse<UserInfo>()
