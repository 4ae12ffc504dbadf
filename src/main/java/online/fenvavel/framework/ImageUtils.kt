/*
 * Reads, writes, finds and deletes image files in external-storage directories, and turns bitmaps
 * into Base64 text. Each storage operation checks first that external storage is mounted; if it is
 * not, the operation does nothing or returns false. Finding and deleting list a directory through
 * ImageFilter, which matches one exact file name or, when the name is null or empty, every entry.
 * checkUrl turns relative resource paths into URLs under the application's server URL.
 */
package online.fenvavel.framework

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.nio.charset.Charset

object ImageUtils {

    /**
     * 从SDCard获取图片
     *
     * @param path      路径
     * @param photoName 图片文件名
     *
     * @return 图片
     */
    fun getPhotoFromSDCard(path: String, photoName: String): Bitmap? {
        val photoPath = path + File.separator + photoName
        return if (!FileUtil.isFileExist(photoPath)) null else BitmapFactory.decodeFile(photoPath)
    }

    /**
     * 检查SDCard是否可用
     *
     * @return SDCard是否已挂载
     */
    fun checkSDCardAvailable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 判断文件是否存在
     *
     * @param path      路径
     * @param photoName 图片文件名
     *
     * @return 是否找到指定路径文件
     */
    fun findPhotoFromSDCard(path: String, photoName: String): Boolean {
        var flag = false
        if (!checkSDCardAvailable()) return false
        val dir = File(path)
        if (!dir.exists()) return false
        val files = dir.listFiles(ImageFilter(photoName))
        // The result is true when at least one entry in the directory is named exactly photoName.
        if (!files.isNullOrEmpty()) flag = true
        return flag
    }

    /**
     * 保存图片到SDCard
     *
     * @param photoBitmap 图片
     * @param path        路径
     * @param photoName   图片文件名
     */
    fun savePhotoToSDCard(photoBitmap: Bitmap?, path: String, photoName: String) {
        if (checkSDCardAvailable() && photoBitmap != null) {
            val dir = File(path)
            // Missing parent directories are created before the file is opened.
            if (!dir.exists()) dir.mkdirs()
            val photoFile = File(path, photoName)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(photoFile)
                // PNG is lossless, so compress ignores the quality value, and the stream is
                // flushed only when compress succeeds.
                if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush()
                }
            } catch (e: IOException) {
                // The FileNotFoundException from opening the stream is also an IOException, so in
                // either case the partial file is removed and the error is rethrown.
                photoFile.delete()
                e.printStackTrace()
                throw e
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 删除图片
     *
     * @param path 路径
     *
     * @return 全部删除成功
     */
    fun deleteAllPhoto(path: String): Boolean {
        return deletePhotoAtPathAndName(path, null)
    }

    /**
     * 删除指定path下的fileName。
     * 当fileName为null时，删除path下文件下的所有文件。
     *
     * @param path     路径
     * @param fileName 图片文件名
     *
     * @return 删除是否成功
     */
    fun deletePhotoAtPathAndName(path: String, fileName: String?): Boolean {
        if (!checkSDCardAvailable()) return false
        var flag = false
        val dir = File(path)
        // When fileName is null, the filter accepts every entry, subdirectories included.
        val files = dir.listFiles(ImageFilter(fileName))
        files?.let {
            // flag becomes true when any single delete succeeds, so a mix of successes and
            // failures still returns true. A missing directory gives a null list, and then false.
            for (file in it) if (file.delete()) flag = true
        }
        return flag
    }

    /**
     * 将文件转换为Base64字符串
     *
     * @param fileName 文件名
     *
     * @return Base64字符串
     */
    @JvmOverloads
    fun getPhotoData(fileName: String, quality: Int = 100): String {
        return getPhotoData(File(PhotoUtils.saveDir, fileName), quality)
    }

    /**
     * 将文件转换为Base64字符串
     *
     * @param file 文件名
     *
     * @return Base64字符串
     */
    @JvmOverloads
    fun getPhotoData(file: File, quality: Int = 100): String {
        // decodeFile returns null for a missing or undecodable file, which gives "".
        val bmp = BitmapFactory.decodeFile(file.absolutePath) ?: return ""
        return getPhotoData(bmp, quality)
    }

    /**
     * 将图片转换为Base64字符串
     *
     * @param bmp     图片
     * @param quality 压缩质量
     *
     * @return Base64字符串，失败时为空字符串
     */
    @JvmOverloads
    fun getPhotoData(bmp: Bitmap, quality: Int = 100): String {
        return try {
            val baos = ByteArrayOutputStream()
            // PNG output ignores quality here as well.
            bmp.compress(Bitmap.CompressFormat.PNG, quality, baos)
            // Base64.CRLF breaks the output into lines that end in CRLF, unlike the NO_WRAP used
            // in buildAuthorization.
            String(Base64.encode(baos.toByteArray(), Base64.CRLF), Charset.forName("UTF-8"))
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 资源文件改为绝对URL
     *
     * @param url 资源URL路径
     *
     * @return 完整URL路径
     */
    fun checkUrl(url: String): String {
        if (TextUtils.isEmpty(url)) return url
        val colonIndex = url.indexOf(":")
        // Only the text before the first colon counts as a scheme. A colon at index 0, or no colon
        // at all, leaves it empty, and the URL is treated as relative.
        val colonStr = if (colonIndex > 0) url.substring(0, colonIndex) else ""
        return if (colonStr.startsWith("http")
            || colonStr == "assets"
            || colonStr == "file"
        )
            url
        else if (url.startsWith("/"))
            BaseApplication.instance.getServerUrl() + url.substring(1)
        else BaseApplication.instance.getServerUrl() + url
    }

    /**
     * 图片类型过滤器
     */
    private class ImageFilter(private val name: String?) : FilenameFilter {

        override fun accept(dir: File, filename: String): Boolean {
            // TextUtils.isEmpty is true for both null and "", and in either case every file is
            // accepted.
            return TextUtils.isEmpty(name) || name == filename
        }
    }
}
