/*
 * Checks the bitmap extension functions with native graphics. Bitmap, bytes, Drawable and Base64
 * convert into each other, keeping size and pixels, and empty or null input gives null. Reflection
 * and rounded corners change height and corner alpha, and zoom scales by short side or by factor
 * and may turn. EXIF orientation gives a rotation, and URIs are read into bitmaps.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoExtendTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun red(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /**
     * Compresses a red bitmap to JPEG and then writes the orientation tag with ExifInterface, so
     * the file carries a rotation to read.
     */
    private fun jpeg(width: Int, height: Int, orientation: Int): File {
        val file = File(app.cacheDir, "photo.jpg")
        file.outputStream().use { red(width, height).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return file
    }

    @Test
    fun convertsBetweenBitmapBytesDrawableAndBase64() {
        val bitmap = red(40, 20)
        val drawable = bitmap.toDrawable(app.resources)
        // Both the Bitmap path and the Drawable path must decode back to 40x20.
        for (base64 in listOf(bitmap.toBase64(), drawable.toBase64(50))) {
            val decoded = Base64.decode(base64, Base64.DEFAULT).toBitmap()!!
            assertEquals(listOf(40, 20), listOf(decoded.width, decoded.height))
        }
        val png = drawable.toBytes()!!
        assertEquals(Color.RED, png.toBitmap()!!.getPixel(39, 19))
        assertEquals(40, ByteArrayInputStream(png).inputStreamToBitmap().width)
        assertEquals(20, (png.toDrawable() as BitmapDrawable).toBitmap().height)
        assertNull(ByteArray(0).toBitmap())
        assertNull((null as Bitmap?).bitmapToBytes())

        // From a 20-high bitmap the reflection image is 30 high: 20 rows of the original and 10
        // more.
        assertEquals(30, bitmap.createReflectionImageWithOrigin().height)
        val rounded = bitmap.getRoundedCornerBitmap(8f)
        // With radius 8, the corner pixel (0,0) has alpha 0 while the centre pixel stays red.
        assertEquals(listOf(0, Color.RED), listOf(Color.alpha(rounded.getPixel(0, 0)), rounded.getPixel(20, 10)))
    }

    @Test
    fun zoomsTheShortSideAndTurnsByExif() {
        // zoom(50) sets the short side of 100 to 50 and keeps 2:1, giving 100x50; with 90 degrees
        // the same result is turned to 50x100.
        val zoomed = red(200, 100).zoom(50)
        assertEquals(listOf(100, 50), listOf(zoomed.width, zoomed.height))
        val turned = red(200, 100).zoom(50, 90f)
        assertEquals(listOf(50, 100), listOf(turned.width, turned.height))
        // ROTATE_270 reads as -90, not 270, and a file that does not exist reads as 0.
        assertEquals(-90f, jpeg(8, 8, ExifInterface.ORIENTATION_ROTATE_270).exifOrientationRotate())
        assertEquals(180f, jpeg(8, 8, ExifInterface.ORIENTATION_ROTATE_180).exifOrientationRotate())
        assertEquals(0f, File(app.cacheDir, "none.jpg").exifOrientationRotate())
    }

    @Test
    fun zoomsByAScaleFactor() {
        // A factor of 0.5 halves both sides: 200x100 becomes 100x50.
        val half = red(200, 100).zoom(0.5f)
        assertEquals(listOf(100, 50), listOf(half.width, half.height))
    }

    @Test
    fun readsBitmapsFromUris() {
        val uri = Uri.fromFile(jpeg(400, 200, ExifInterface.ORIENTATION_NORMAL))
        // The host's MediaStore hands back its own stand-in bitmap; its short side is zoomed all the same.
        val bitmap = uri.getBitmap(60)
        assertEquals(60, minOf(bitmap.width, bitmap.height))
        // With a 100x100 target, the 400x200 JPEG decodes at half size, 200x100, so the short side
        // is still 100.
        val sampled = Intent().setData(uri).getBitmapFromAlbum(app, 100, 100)!!
        assertEquals(listOf(200, 100), listOf(sampled.width, sampled.height))
    }
}
