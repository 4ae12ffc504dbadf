/*
 * Lazily builds a single trust manager and TLS socket factory from the platform's default trust
 * store. Both are exposed so an HTTP client can use them together.
 */
package online.fenvavel.framework.network

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS with the platform's default trust store.
 */
class SSLFactory private constructor() {
    val x509TrustManager: X509TrustManager
    val sslSocketFactory: SSLSocketFactory

    init {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust anchors.
        factory.init(null as KeyStore?)
        // Takes the first X509 trust manager; first throws if there is none.
        x509TrustManager = factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        // No key managers means no client certificate is offered, and a null random source selects
        // the default.
        sslContext.init(null, arrayOf(x509TrustManager), null)
        sslSocketFactory = sslContext.socketFactory
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the instance is built once even across
         * threads.
         */
        private val factory by lazy { SSLFactory() }

        fun getInstance(): SSLFactory = factory
    }
}
