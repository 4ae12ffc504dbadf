/*
 * Builds Retrofit instances that share one OkHttp configuration: Gson for bodies, RxJava2
 * Observables for results, header injection and the framework's SSL socket factory.
 */
package com.zalbetix.hl.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import online.fenvavel.framework.network.SSLFactory

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AppClient {

    private val apiClientBuilder: AppClientBuilder = AppClientBuilder()

    /**
     * Builds a new OkHttpClient from the shared builder on every call; Retrofit requires serverUrl
     * to be a valid base URL ending in a slash.
     */
    fun retrofit(serverUrl: String): Retrofit = Retrofit.Builder().baseUrl(serverUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(apiClientBuilder.builder.build())
        .build()

    class AppClientBuilder(val builder: OkHttpClient.Builder = OkHttpClient.Builder()) {

        init {
            // This runs once, when AppClient first loads. Connect, read and write timeouts are all
            // 200 seconds, and failed connections are retried.
            builder.addInterceptor(NetworkHeaderInterceptor())
                .sslSocketFactory(SSLFactory.getInstance().sslSocketFactory, SSLFactory.getInstance().x509TrustManager)
                .connectTimeout(200L, TimeUnit.SECONDS)
                .readTimeout(200L, TimeUnit.SECONDS)
                .writeTimeout(200L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)

        }
    }
}
