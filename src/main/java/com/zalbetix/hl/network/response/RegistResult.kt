package com.zalbetix.hl.network.response

import com.zalbetix.hl.model.UserInfo

import java.util.ArrayList

/**
 * Pairs one UserInfo with a recommend list of further UserInfo entries.
 */
class RegistResult(var userInfo: UserInfo, var recommend: ArrayList<UserInfo>)
