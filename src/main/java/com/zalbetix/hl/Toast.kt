/*
 * Short toast helpers for a context or a fragment, taking either text or a string resource; the
 * fragment and extension forms all end in the context-and-text or context-and-resource versions.
 */
package com.zalbetix.hl

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}

fun showToast(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

/**
 * Does nothing once the fragment is detached.
 */
fun showToast(fragment: Fragment, message: String, duration: Int = Toast.LENGTH_SHORT) {
    fragment.context?.let { showToast(it, message, duration) }
}

fun showToast(fragment: Fragment, @StringRes resId: Int) {
    fragment.context?.let { showToast(it, resId) }
}

fun Context.showToast(message: String) {
    showToast(this, message, Toast.LENGTH_SHORT)
}

/**
 * Goes through the fragment overload, so it also does nothing once detached.
 */
fun Fragment.showToast(message: String) {
    showToast(this, message, Toast.LENGTH_SHORT)
}
