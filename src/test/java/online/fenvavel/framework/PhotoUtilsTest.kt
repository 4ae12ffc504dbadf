/*
 * Runs PhotoUtils.processPicture and the ImageUtils helpers on real PNG files, with Robolectric's
 * native graphics so that decoded sizes and pixels are real. One test checks the sizes of the
 * original, thumbnail and Base64 data made from a 1440x1080 picture. Another checks the order of
 * handler messages when both writes fail, and a third checks that a handler subclass hears
 * onAllFinish. The rest cover a missing file and ImageUtils' save, find, read, delete and URL
 * completion.
 */
package online.fenvavel.framework

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import com.zalbetix.hl.AppTestSupport
import online.fenvavel.framework.handler.BasicImageProcessHandler
import online.fenvavel.framework.handler.ImageProcessHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoUtilsTest : AppTestSupport() {

    /**
     * Solid red, so any pixel of a decoded copy can be compared with Color.RED.
     */
    private fun picture(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        .apply { eraseColor(Color.RED) }

    private fun decode(bytes: ByteArray) = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /**
     * Each test starts with external storage reported as mounted.
     */
    @Before
    fun mountStorage() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    @Test
    fun processPictureWritesThumbnailDataAndOriginalAndReportsThem() {
        val picked = File(BaseApplication.instance.cacheDir, "picked.png")
        picked.outputStream().use { picture(1440, 1080).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val results = mutableMapOf<Int, Any>()
        // Keeps the last obj for each message what. Waiting for two keys means both the file path
        // and the Base64 data have been sent.
        val handler = ImageProcessHandler(Handler.Callback { results[it.what] = it.obj; true })
        PhotoUtils.processPicture(BaseApplication.instance, handler, Intent().setData(Uri.fromFile(picked)),
            PhotoUtils.Options(thumbnails = true, data = true, original = true))
        waitFor("processed picture") { results.size == 2 }

        assertEquals(PhotoUtils.tmpFilePath, results[ImageProcessHandler.FILE_PATH])
        val original = decode(File(PhotoUtils.tmpFilePath).readBytes())
        // The 1440x1080 input comes back as 960x720, two thirds of each side, so the 4:3 ratio is
        // kept.
        assertEquals(960 to 720, original.width to original.height)
        val thumbnail = decode(File(PhotoUtils.saveDir, "tmp.thumbnails.jpg").readBytes())
        // The thumbnail written beside the temporary file is 100x75, again 4:3.
        assertEquals(100 to 75, thumbnail.width to thumbnail.height)
        val bytes = Base64.decode(results[ImageProcessHandler.BASE64_DATA] as String, Base64.DEFAULT)
        val data = decode(bytes)
        assertEquals(960 to 720, data.width to data.height)
        // A red pixel shows the data is this picture, not just some image of the right size.
        assertEquals(Color.RED, data.getPixel(10, 10))
    }

    private fun picked(): Uri {
        val picked = File(BaseApplication.instance.cacheDir, "picked.png")
        picked.outputStream().use { picture(40, 30).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(picked)
    }

    @Test
    fun failedWritesAreReportedAsFailures() {
        // Folders standing where the data and original files go make both writes fail.
        File(PhotoUtils.saveDir, "blocked.jpg.dat").mkdirs()
        File(PhotoUtils.saveDir, "blocked.jpg").mkdirs()
        val reported = mutableListOf<Int>()
        val handler = object : BasicImageProcessHandler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                reported += msg.what
                super.handleMessage(msg)
            }
        }
        // Passing the name blocked.jpg points both outputs at the folders made above.
        PhotoUtils.processPicture(BaseApplication.instance, handler, Intent().setData(picked()), "blocked.jpg",
            PhotoUtils.Options(data = true, original = true))
        waitFor("processed picture") { BasicImageProcessHandler.FINISH in reported }
        // Each kind reports START then FAILED, with the data before the original, and FINISH still
        // comes last after both failures.
        assertEquals(listOf(BasicImageProcessHandler.PHOTO_DATA_PROCESS_START, BasicImageProcessHandler.PHOTO_DATA_PROCESS_FAILED,
            BasicImageProcessHandler.ORIGINAL_PROCESS_START, BasicImageProcessHandler.ORIGINAL_PROCESS_FAILED,
            BasicImageProcessHandler.FINISH), reported)
    }

    @Test
    fun aHandlerSubclassHearsWhenAllIsDone() {
        var done = false
        val handler = object : BasicImageProcessHandler(Looper.getMainLooper()) {
            override fun onAllFinish() { done = true }
        }
        // Options.dataOnly asks for the data alone; the test passes only once onAllFinish has been
        // called.
        PhotoUtils.processPicture(BaseApplication.instance, handler, Intent().setData(picked()), PhotoUtils.Options.dataOnly)
        waitFor("all done") { done }
    }

    @Test
    fun photoDataOfAMissingFileIsEmpty() {
        // A file that does not exist gives an empty string, not an exception.
        assertEquals("", ImageUtils.getPhotoData(File(BaseApplication.instance.cacheDir, "missing.png")))
    }

    @Test
    fun imageUtilsSavesFindsReadsAndDeletesPhotosAndCompletesUrls() {
        val dir = File(BaseApplication.instance.cacheDir, "photos").path
        ImageUtils.savePhotoToSDCard(picture(30, 20), dir, "a.png")
        assertTrue(ImageUtils.findPhotoFromSDCard(dir, "a.png"))
        assertFalse(ImageUtils.findPhotoFromSDCard(dir, "b.png"))
        assertEquals(30, ImageUtils.getPhotoFromSDCard(dir, "a.png")!!.width)
        assertNull(ImageUtils.getPhotoFromSDCard(dir, "b.png"))
        val bytes = Base64.decode(ImageUtils.getPhotoData(File(dir, "a.png")), Base64.DEFAULT)
        assertEquals(20, decode(bytes).height)
        // deleteAllPhoto returns true, and a.png can no longer be found afterwards.
        assertTrue(ImageUtils.deleteAllPhoto(dir))
        assertFalse(ImageUtils.findPhotoFromSDCard(dir, "a.png"))

        // A relative path gets the expected base URL with or without a leading slash; an absolute
        // https URL is left as it is.
        assertEquals("http://127.0.0.1:18080/files/a.jpg", ImageUtils.checkUrl("/files/a.jpg"))
        assertEquals("http://127.0.0.1:18080/files/a.jpg", ImageUtils.checkUrl("files/a.jpg"))
        assertEquals("https://cdn.example.com/a.jpg", ImageUtils.checkUrl("https://cdn.example.com/a.jpg"))
    }
}
