package com.zalbetix.hl.network.response

import com.zalbetix.hl.model.UserInfo

import online.fenvavel.framework.network.BaseListResponse

/**
 * Binds the framework BaseListResponse to UserInfo, adding no members of its own.
 */
class UserInfoListResponse : BaseListResponse<UserInfo>()
