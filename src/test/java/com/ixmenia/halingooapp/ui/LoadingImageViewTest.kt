/*
 * Checks that a new LoadingImageView already runs a looping 12-frame animation at 200 ms per
 * frame, and that stopLoading and startLoading stop and restart that same drawable.
 */
package com.ixmenia.halingooapp.ui

import android.graphics.drawable.AnimationDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadingImageViewTest {

    @Test
    fun loopsTwelveFramesFromTheStart() {
        val view = LoadingImageView(RuntimeEnvironment.getApplication())
        val anim = view.drawable as AnimationDrawable
        assertEquals(12, anim.numberOfFrames)
        // Compares every frame's duration at once against a list of twelve 200s.
        assertEquals(List(12) { 200 }, List(12) { anim.getDuration(it) })
        assertFalse(anim.isOneShot)
        assertTrue(anim.isRunning)
        view.stopLoading()
        assertFalse(anim.isRunning)
        view.startLoading()
        assertTrue(anim.isRunning)
    }
}
