/*
 * Pins the int pairs that c.a answers for a first argument together with a width and height.
 */
package com.tencent.liteav.i

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TargetSizeTest {

    @Test
    fun scalesIntoTheSizeClassKeepingTheAspectOnEvenSides() {
        // Every expected pair has even sides close to the input's ratio: 500x1000 under 0 gives
        // 320x640, and 641x361 gives 640x360.
        assertArrayEquals(intArrayOf(320, 640), c.a(0, 500, 1000))
        assertArrayEquals(intArrayOf(640, 320), c.a(0, 800, 400))
        assertArrayEquals(intArrayOf(640, 360), c.a(0, 641, 361))
        assertArrayEquals(intArrayOf(480, 640), c.a(1, 1080, 1440))
        assertArrayEquals(intArrayOf(960, 540), c.a(2, 1920, 1080))
        assertArrayEquals(intArrayOf(720, 1280), c.a(3, 1080, 1920))
    }

    @Test
    fun leavesFittingAndInvalidSizesUnscaled() {
        // In these cases the expected answer is the input itself, except 1921x1081 under 7, which
        // comes back as the next even sizes.
        assertArrayEquals(intArrayOf(479, 639), c.a(1, 479, 639))
        assertArrayEquals(intArrayOf(0, 720), c.a(3, 0, 720))
        assertArrayEquals(intArrayOf(1922, 1082), c.a(7, 1921, 1081))
    }
}
