/*
 * Helpers for converting dp to pixels, prefixing server urls and drawing QR code bitmaps.
 */
package com.zalbetix.hl

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import online.fenvavel.framework.ImageUtils

/**
 * Uses the system density, and the added 0.5f rounds to the nearest pixel: 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
fun Int.dip2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Context.dip2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Relative paths get the server url in front; absolute, assets: and file: urls stay as they are.
 */
fun String.withServerUrl(): String = ImageUtils.checkUrl(this)

/**
 * Without this name it would clash on the JVM with the extension above, since both compile to
 * withServerUrl(String).
 */
@JvmName("withServerUrlOf")
fun withServerUrl(url: String): String = url.withServerUrl()

fun createQRCode(content: String): Bitmap {
    val size = 400
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
    // Fills the pixels row by row: index 401 reads column 401 % 400 = 1, row 401 / 400 = 1.
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}
