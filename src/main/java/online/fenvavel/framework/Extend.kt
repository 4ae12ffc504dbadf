/*
 * Extension helpers for hiding the soft keyboard, summing and formatting file sizes, checking
 * mobile and identity card number formats, reading manifest meta-data, and converting JSON with
 * the shared BaseApplication.gson. The nullable receivers give a no-op or a zero or empty result
 * when null.
 */
package online.fenvavel.framework

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

fun View?.hideInputMethod() {
    if (this == null) return
    val imm = context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val token = windowToken
    // A view that is not attached to a window has no token, and then nothing is hidden.
    token?.let { imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS) }
}

fun File?.calculateFileSize(): Long {
    var fileSize = 0L
    if (this == null) return fileSize
    if (isFile) {
        fileSize = length()
        return fileSize
    }
    // Directories are summed recursively, and a directory whose listFiles returns null adds
    // nothing.
    listFiles()?.forEach {
        fileSize += it.calculateFileSize()
    }
    return fileSize
}

fun File?.convertFileSize(): String {
    return calculateFileSize().convertFileSize()
}

fun Long?.convertFileSize(): String {
    // Anything below 1 GB is shown in MB: 512 KB gives "0.5MB", 150 MB gives "150MB" because
    // values above 100 drop the decimal, and 1.5 GB gives "1.5GB".
    return when (this) {
        null -> "0KB"
        in gb..Long.MAX_VALUE /* == ‘this >= gb’ */ -> String.format(Locale.getDefault(), "%.1fGB", this.toFloat() / gb)
        else -> {
            val value = this.toFloat() / mb
            String.format(Locale.getDefault(), if (value > 100) "%.0fMB" else "%.1fMB", value)
        }
    }
}

fun String.isMobileNum(): Boolean {
    // The pattern accepts exactly 11 digits that start with 1, with no spaces or country code.
    return mobileRegex.matcher(this).matches()
}

/**
 * 验证身份证号
 */
fun String.isIdentityCardNumber(): Boolean {
    // Each of the first 17 characters is parsed as a digit, and a non-digit gives false. Their
    // weighted sum mod 11 picks the check character. Seventeen zeros
    // give sum 0, so the 18th must be "1". A lowercase "x" never matches.
    if (this.length != 18) return false
    val tempCard = this.substring(0, this.length - 1)
    val checkNum = this.substring(this.length - 1, this.length)
    var sum = 0
    for (i in 0 until weight.size)
        sum += weight[i] * (tempCard.substring(i, i + 1).toIntOrNull() ?: return false)
    // sum % 11 is always between 0 and 10, so it always indexes into the 11-entry checkDigit
    // table.
    return checkNum == checkDigit[sum % 11]
}

fun Context.getMetaValue(metaKey: String, defaultValue: String = ""): String {
    try {
        val applicationInfo = packageManager
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // The default is returned when the package is not found, there is no meta-data, the key is
        // missing, or getString gives null.
        applicationInfo.metaData?.let {
            if (it.containsKey(metaKey)) {
                return it.getString(metaKey) ?: defaultValue
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return defaultValue
}

fun Any.toJson(): String {
    return " ${BaseApplication.gson.toJson(this)}"
}

fun String?.fromJsonToMap(): Map<String, Any> {
    if (this == null) return emptyMap()
    val mapType = object : TypeToken<Map<String, Any>>() {}.type
    return BaseApplication.gson.fromJson(this, mapType)
}

private val gb = 1024 * 1024 * 1024L
private val mb = 1024 * 1024L
private val kb = 1024L

// 身份证验证
private val weight = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
private val checkDigit = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")

private val mobileRegex: Pattern = Pattern.compile("^(1)[0-9]{10}$")
