/*
 * Checks the file size helpers, the mobile and identity card number checks, JSON to map and back,
 * cache clearing and the fast-click timer.
 */
package online.fenvavel.framework

import com.zalbetix.hl.AppTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class UtilsTest : AppTestSupport() {

    @Test
    fun fileSizesAreSummedAndShown() {
        val dir = File(BaseApplication.instance.cacheDir, "sizes").apply { mkdirs() }
        File(dir, "a").writeBytes(ByteArray(262144))
        File(dir, "sub").apply { mkdirs() }.resolve("b").writeBytes(ByteArray(262144))
        // Two 262144-byte files, one of them in a subfolder, sum to 524288 bytes. That is half of
        // 1048576, so it reads 0.5MB.
        assertEquals(524288L, dir.calculateFileSize())
        assertEquals("0.5MB", dir.convertFileSize())
        assertEquals("150MB", (150L * 1024 * 1024).convertFileSize())
        // 150 MiB reads 150MB with no decimal, while 1536 MiB reads 1.5GB and a null file reads
        // 0.0MB.
        assertEquals("1.5GB", (1536L * 1024 * 1024).convertFileSize())
        assertEquals("0.0MB", (null as File?).convertFileSize())
    }

    @Test
    fun mobileNumberAndIdentityCardChecks() {
        assertTrue("13800138000".isMobileNum())
        assertFalse("23800138000".isMobileNum())
        assertFalse("1380013800".isMobileNum())
        assertTrue("11010519491231002X".isIdentityCardNumber())
        // Changing only the last character from X to 1 fails, so that character is checked against
        // the rest, not just the length.
        assertFalse("110105194912310021".isIdentityCardNumber())
        assertFalse("11010519491231002".isIdentityCardNumber())
    }

    @Test
    fun anIdentityCardNumberWithALetterAmongItsDigitsIsRejected() {
        assertFalse("1101051949A231002X".isIdentityCardNumber())
    }

    @Test
    fun jsonGoesBothWays() {
        val json = mapOf("id" to 3, "name" to "小明").toJson()
        // Gson gives JSON numbers back as Double, so 3 becomes 3.0; a null string gives an empty
        // map.
        assertEquals(mapOf("id" to 3.0, "name" to "小明"), json.fromJsonToMap())
        assertEquals(emptyMap<String, Any>(), (null as String?).fromJsonToMap())
    }

    @Test
    fun cacheIsClearedAndFastClicksAreCaught() {
        val cache = BaseApplication.instance.cacheDir
        File(cache, "dir").apply { mkdirs() }.resolve("f").writeText("x")
        File(cache, "g").writeText("y")
        Utils.clearAllCache(BaseApplication.instance)
        assertEquals(emptyList<String>(), BaseApplication.instance.cacheDir.list()?.toList() ?: emptyList<String>())

        // The calls give true, then false at once, then true again after 800 ms, so the window is
        // shorter than 800 ms.
        assertTrue(Utils.isFastClick())
        assertFalse(Utils.isFastClick())
        Thread.sleep(800)
        assertTrue(Utils.isFastClick())
    }
}
