package com.zalbetix.hl.network

import okhttp3.Interceptor
import okhttp3.Response

class NetworkHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val set = HttpManager.header.entries
        val builder = chain.request().newBuilder()
        set.forEach { entry ->
            val key = entry.key
            val value = entry.value
            // addHeader appends, so a header the request already carries is sent twice rather than
            // replaced.
            builder.addHeader(key, value)
        }
        return chain.proceed(builder.build())
    }
}
