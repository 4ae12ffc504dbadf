/*
 * Copies the current HttpManager headers onto each outgoing request, then passes it down the
 * chain.
 */
package com.zalbetix.hl.network

import okhttp3.Interceptor
import okhttp3.Response

class NetworkHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // addHeader appends, so a header already on the request is kept alongside the copy.
        HttpManager.header.entries.forEach { entry ->
            builder.addHeader(entry.key, entry.value)
        }
        return chain.proceed(builder.build())
    }
}
