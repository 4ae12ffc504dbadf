/*
 * Context extension functions read and write typed values in Android SharedPreferences files.
 * Every getter and setter opens the named file through getPreferencesSetting and uses
 * sharedFileName when no prefName is passed. Getters return defValue when the key is absent.
 * Setters write one key each and commit with apply, which updates the in-memory values at once and
 * writes to disk in the background.
 */
package online.fenvavel.framework

import android.content.Context
import android.content.SharedPreferences

/**
 * Default file used by every getter and setter when the caller omits prefName.
 */
private const val sharedFileName: String = "app_prefs"


/**
 * MODE_PRIVATE keeps the file readable only by this app; the same file name always yields the same
 * preferences object within the process.
 */
fun Context.getPreferencesSetting(prefName: String): SharedPreferences =
    this.getSharedPreferences(prefName, Context.MODE_PRIVATE)


/**
 * Because prefName comes first and has a default, callers who want the default file must pass name
 * by name, e.g. getSettingString(name = "token").
 */
fun Context.getSettingString(prefName: String = sharedFileName, name: String, defValue: String = ""): String {
    // getString is nullable on the platform side, so the elvis keeps the result non-null and falls
    // back to defValue.
    return getPreferencesSetting(prefName).getString(name, defValue) ?: defValue
}

fun Context.getSettingInt(prefName: String = sharedFileName, name: String, defValue: Int = 0): Int {
    return getPreferencesSetting(prefName).getInt(name, defValue)
}

fun Context.getSettingFloat(prefName: String = sharedFileName, name: String, defValue: Float = 0f): Float {
    return getPreferencesSetting(prefName).getFloat(name, defValue)
}

fun Context.getSettingLong(prefName: String = sharedFileName, name: String, defValue: Long = 0): Long {
    return getPreferencesSetting(prefName).getLong(name, defValue)
}

fun Context.getSettingBoolean(prefName: String = sharedFileName, name: String, defValue: Boolean = false): Boolean {
    return getPreferencesSetting(prefName).getBoolean(name, defValue)
}



fun Context.setSettingString(prefName: String = sharedFileName, name: String, value: String) {
    // Each setter opens its own editor, so writing several keys this way runs one apply per key
    // rather than one batch.
    val editor: SharedPreferences.Editor = getPreferencesSetting(prefName).edit()
    editor.putString(name, value)
    editor.apply()
}

fun Context.setSettingInt(prefName: String = sharedFileName, name: String,  value: Int) {
    val editor: SharedPreferences.Editor = getPreferencesSetting(prefName).edit()
    editor.putInt(name, value)
    editor.apply()
}

fun Context.setSettingFloat(prefName: String = sharedFileName, name: String,  value: Float) {
    val editor: SharedPreferences.Editor = getPreferencesSetting(prefName).edit()
    editor.putFloat(name, value)
    editor.apply()
}


fun Context.setSettingLong(prefName: String = sharedFileName, name: String,  value: Long) {
    val editor: SharedPreferences.Editor = getPreferencesSetting(prefName).edit()
    editor.putLong(name, value)
    editor.apply()
}


fun Context.setSettingBoolean(prefName: String = sharedFileName, name: String,  value: Boolean) {
    val editor: SharedPreferences.Editor = getPreferencesSetting(prefName).edit()
    editor.putBoolean(name, value)
    editor.apply()
}
