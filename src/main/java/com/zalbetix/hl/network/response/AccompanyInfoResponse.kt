/*
 * Response body holding two AccompanyInfo lists, playList and incomeList, each starting empty.
 */
package com.zalbetix.hl.network.response

import com.zalbetix.hl.model.AccompanyInfo

import java.util.ArrayList

class AccompanyInfoResponse {
    var playList: ArrayList<AccompanyInfo> = arrayListOf()
    var incomeList: ArrayList<AccompanyInfo> = arrayListOf()
}
