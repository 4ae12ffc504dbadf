/*
 * Holds the single ApiService and the mutable header map that NetworkHeaderInterceptor copies onto
 * requests.
 */
package com.zalbetix.hl.network

import com.zalbetix.hl.HLApplication

import online.fenvavel.framework.BaseApplication

class HttpManager {

    companion object {

        /**
         * Created when the companion is first used, so HLApplication must already have an instance
         * with its server URL.
         */
        private val api: ApiService = AppClient.retrofit(HLApplication.getInstance().serverApiUrl).create(ApiService::class.java)
        fun getApiService(): ApiService = api

        val header: HashMap<String, String> = hashMapOf("Content-Type" to "application/json", "AppVersion" to BaseApplication.version, "Platform" to "1")

        /**
         * A null or empty value clears Authorization; any other value is used as the header as is,
         * for requests sent afterwards.
         */
        var userCode: String? = null
            set(value) {
                if (value.isNullOrEmpty()) {
                    header.remove("Authorization")
                } else {
                    header["Authorization"] = value
                }
                field = value
            }

    }

}
