/*
 * Under Robolectric, checks that SharedPreferencesUtil treats a null context as the application.
 * It also checks that the code is stored in file "saveCode" under key "code", and that setters
 * which share a file keep each other's values. Unset location and translate settings return their
 * defaults.
 */
package com.ixmenia.halingooapp.utils

import android.content.Context
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachTopicHasItsOwnFileAndANullContextUsesTheApplication() {
        // Nothing is stored yet, so the getter returns null.
        assertNull(SharedPreferencesUtil.getCode(null))
        SharedPreferencesUtil.setSaveCode(null, "1234")
        SharedPreferencesUtil.setSaveVerCode(app, "5678")
        // Reads the raw preference file directly, pinning where the code is stored.
        assertEquals("1234", app.getSharedPreferences("saveCode", Context.MODE_PRIVATE).getString("code", null))
        assertEquals("1234", SharedPreferencesUtil.getCode(app))
        // A value written through the app context is read back through a null context.
        assertEquals("5678", SharedPreferencesUtil.getVerCode(null))

        // Settings that share a file keep each other's values.
        SharedPreferencesUtil.saveEmail(null, "a@b.c")
        assertEquals("a@b.c", SharedPreferencesUtil.getEmail(app))
        SharedPreferencesUtil.saveAccount(app, "acc")
        assertEquals("a@b.c", SharedPreferencesUtil.getEmail(null))
        assertEquals("acc", SharedPreferencesUtil.getAccount(null))
        SharedPreferencesUtil.setSaveMainRemind(app, 3)
        SharedPreferencesUtil.setSaveChatRemind(app, true)
        assertEquals(3, SharedPreferencesUtil.getMainRemind(null))
        SharedPreferencesUtil.saveWeb(app, "a", "x")
        SharedPreferencesUtil.saveWeb(app, "b", "y")
        // Each web entry is stored under its own key, so a second save keeps the first.
        assertEquals(listOf("x", "y"), listOf("a", "b").map { SharedPreferencesUtil.getWeb(null, it) })

        // Setters without clear() keep the file's other keys.
        SharedPreferencesUtil.setBodyTranslate(null, 2, "u1")
        // The two translate values come back as strings in the order they were given.
        assertArrayEquals(arrayOf("2", "u1"), SharedPreferencesUtil.isBodyTranslate(app))
        // An unset location returns "0" for both values.
        assertArrayEquals(arrayOf("0", "0"), SharedPreferencesUtil.getLocation(null))
        SharedPreferencesUtil.saveLocation(null, "113.2", "23.1")
        assertArrayEquals(arrayOf("113.2", "23.1"), SharedPreferencesUtil.getLocation(app))
        assertEquals(1, SharedPreferencesUtil.getIsTranslate(null))

        SharedPreferencesUtil.getPreference(app).edit().putString("k", "v").commit()
        // getPreference returns the same store for the app and for null.
        assertEquals("v", SharedPreferencesUtil.getPreference(null).getString("k", null))
    }
}
