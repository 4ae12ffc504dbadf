package com.zalbetix.hl.model

import java.util.HashMap

import online.fenvavel.framework.model.BasicModel

/**
 * 用户信息
 */
class UserDetailInfo(
    val userInfo: UserInfo,
    val videos: List<VideoInfo>,
    val photos: List<PhotoInfo>,
    val accompany: HashMap<String, Any>
) : BasicModel() {
}
