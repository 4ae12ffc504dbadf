/*
 * Builds camera and gallery Intents and turns each picked image into scaled, rotated outputs on a
 * background AsyncTask. processPicture hands the result Intent to ProcessPictureTask. For each
 * Intent, and according to Options, the task writes a thumbnail file, a Base64 PNG text file named
 * "<name>.dat", and a resized image file, all under saveDir. It posts start, success or failed
 * messages for each step to the BasicImageProcessHandler, then FINISH once the task completes.
 * getPhotoData later reads the .dat text back from the same directory.
 */
package online.fenvavel.framework

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import kotlin.math.roundToInt
import online.fenvavel.framework.handler.BasicImageProcessHandler

object PhotoUtils {

    /**
     * Serves two purposes: it is the file the camera Intent writes into, and it is the default
     * base name for processed outputs.
     */
    const val TMP_IMAGE_NAME = "tmp.jpg"
    const val CROP_IMAGE_NAME = "crop.jpg"
    /**
     * Target box for the data and original outputs; calculateScale only uses the larger side, 960,
     * of this box.
     */
    const val ImageWidth = 720
    const val ImageHeight = 960
    const val ImageQuality = 80
    /**
     * Used both as the decode sampling bound and as the scaling target for thumbnails.
     */
    private const val THUMBNAILS_SIZE = 100

    /**
     * Re-read from FileUtil on every access, so tmpFile, cropFile and every output path follow its
     * current value.
     */
    val saveDir: String
        get() = FileUtil.externalImageFilesDirPath

    val tmpFile: File
        get() = File(saveDir, TMP_IMAGE_NAME)

    val cropFile: File
        get() = File(saveDir, CROP_IMAGE_NAME)

    val tmpFilePath: String
        get() = tmpFile.absolutePath

    /**
     * The camera writes the full-size image to tmpFile through EXTRA_OUTPUT, so the photo is read
     * from tmpFilePath rather than from the returned Intent.
     */
    fun buildCameraIntent(): Intent {
        val uri = getUri(tmpFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The grant flag applies to the URI this Intent carries, letting the receiving app open
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        return intent
    }

    /**
     * The data URI of the Intent this returns is what ProcessPictureTask later opens through the
     * ContentResolver.
     */
    fun buildPhotoPickerIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        return intent
    }


    /**
     * From Android N on, a content URI comes from FileProvider under the authority
     * "<processName>.fileprovider", which must match a provider declared in the manifest; older
     * versions get a plain file URI.
     */
    private fun getUri(file: File): Uri {
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(BaseApplication.instance,
                    BaseApplication.instance.applicationInfo.processName + ".fileprovider",
                    file)
        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }

    /**
     * Forwards non-null Options with the default base name.
     */
    fun processPicture(context: Context, handler: BasicImageProcessHandler, data: Intent?, options: Options) {
        processPicture(context, handler, data, TMP_IMAGE_NAME, options);
    }


    /**
     * Null options become Options.default inside the task, where all flags are false. The work
     * runs on AsyncTask.THREAD_POOL_EXECUTOR, so separate calls can run at the same time.
     */
    @JvmOverloads
    fun processPicture(context: Context, handler: BasicImageProcessHandler,
                       data: Intent?, fileName: String = TMP_IMAGE_NAME,
                       options: Options? = null) {

        val processPictureTask = ProcessPictureTask(context, handler, fileName, options)
        processPictureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data)
    }

    /**
     * Each flag enables one output. With none set, the task only sends FINISH; dataOnly writes
     * just the .dat file.
     */
    class Options(val thumbnails: Boolean = false,
                  val data: Boolean = false,
                  val original: Boolean = false) {

        companion object {
            val default = Options()
            val dataOnly = Options(data = true)
        }
    }

    /**
     * Returns the Base64 text written by processBitmapToData for this name, or an empty string if
     * reading throws IOException.
     */
    fun getPhotoData(dataFileName: String): String {
        try {
            val file = File(saveDir, dataFileName)
            val baos = ByteArrayOutputStream()
            val fis = FileInputStream(file)
            val buffer = ByteArray(1024)
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            var len = fis.read(buffer, 0, 1024)
            while (len > -1) {
                baos.write(buffer, 0, len)
                len = fis.read(buffer, 0, 1024)
            }
            fis.close()
            return String(baos.toByteArray(), StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Takes the result Intents as params, publishes no progress and returns nothing; the handler
     * receives every outcome.
     */
    private class ProcessPictureTask(private val mContext: Context, private val mHandler: BasicImageProcessHandler?, fileName: String, options: Options?) : AsyncTask<Intent, Int, Void>() {
        private val mFileName: String
        private val mDataFileName: String
        private val mThumbnailsName: String
        private val mOptions: Options

        init {
            // An empty name falls back to tmp.jpg, giving "tmp.jpg.dat" for the data file and
            // "tmp.thumbnails.jpg" for the thumbnail. Every dot is replaced, so "a.b.jpg" becomes
            // "a.thumbnails.b.thumbnails.jpg".
            mFileName = if (TextUtils.isEmpty(fileName)) PhotoUtils.TMP_IMAGE_NAME else fileName
            mDataFileName = "$mFileName.dat"
            mThumbnailsName = mFileName.replace(".", ".thumbnails.")

            mOptions = options ?: Options.default

        }

        /**
         * Intents are handled in order. A thumbnail failure hits the continue below, so that
         * Intent gets no data or original output.
         */
        override fun doInBackground(vararg params: Intent): Void? {
            if (params.size == 0) {
                return null
            } else {
                val count = params.size
                for (i in 0 until count) {
                    val result = params[i]
                    val bundle = Bundle()
                    // Attached to the thumbnail and data messages so the handler can tell which
                    // request a message belongs to.
                    bundle.putString("FileName", mFileName)

                    if (mOptions.thumbnails) {
                        try {
                            if (mHandler != null) {
                                val message = mHandler.obtainMessage(BasicImageProcessHandler.THUMBNAILS_PROCESS_START, mThumbnailsName)
                                message.data = bundle
                                message.sendToTarget()
                            }

                            // getBitmapFromAlbum returns null when decoding fails, so the !! below
                            // throws. The Throwable catch turns that into
                            // THUMBNAILS_PROCESS_FAILED.
                            val bm = getBitmapFromAlbum(result, THUMBNAILS_SIZE, THUMBNAILS_SIZE)
                            val orientation = getOrientationFromAlbum(result)

                            processBitmapToFile(mThumbnailsName, bm!!, orientation, THUMBNAILS_SIZE, THUMBNAILS_SIZE)

                            if (mHandler != null) {
                                val message = mHandler.obtainMessage(BasicImageProcessHandler.THUMBNAILS_PROCESS_SUCCESS, mThumbnailsName)
                                message.data = bundle
                                message.sendToTarget()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            if (mHandler != null) {
                                val message = mHandler.obtainMessage(BasicImageProcessHandler.THUMBNAILS_PROCESS_FAILED, mThumbnailsName)
                                message.data = bundle
                                message.sendToTarget()
                            }
                            continue
                        }

                    }

                    if (mOptions.data || mOptions.original) {
                        // One decode, sampled toward 720x960, feeds both the data and the original
                        // outputs; each has its own try block, so one can fail while the other
                        // succeeds.
                        val bm = getBitmapFromAlbum(result, ImageWidth, ImageHeight)
                        val orientation = getOrientationFromAlbum(result)

                        if (mOptions.data) {
                            try {
                                if (mHandler != null) {
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.PHOTO_DATA_PROCESS_START, mDataFileName)
                                    message.data = bundle
                                    message.sendToTarget()
                                }

                                processBitmapToData(mDataFileName, bm!!, orientation)

                                if (mHandler != null) {
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.PHOTO_DATA_PROCESS_SUCCESS, mDataFileName)
                                    message.data = bundle
                                    message.sendToTarget()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                if (mHandler != null) {
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.PHOTO_DATA_PROCESS_FAILED, mDataFileName)
                                    message.data = bundle
                                    message.sendToTarget()
                                }
                            }

                        }

                        if (mOptions.original) {
                            try {
                                if (mHandler != null) {
                                    // Unlike the thumbnail and data messages, the original-step
                                    // messages carry no bundle, only the file name as obj.
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.ORIGINAL_PROCESS_START, mFileName)
                                    message?.sendToTarget()
                                }

                                processBitmapToFile(mFileName, bm!!, orientation, PhotoUtils.ImageWidth, PhotoUtils.ImageHeight)

                                if (mHandler != null) {
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.ORIGINAL_PROCESS_SUCCESS, mFileName)
                                    message?.sendToTarget()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                if (mHandler != null) {
                                    val message = mHandler.obtainMessage(BasicImageProcessHandler.ORIGINAL_PROCESS_FAILED, mFileName)
                                    message?.sendToTarget()
                                }
                            }

                        }
                    }
                }

                return null
            }
        }


        /**
         * Runs on the main thread after doInBackground returns, so FINISH follows every per-step
         * message the loop posted.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            if (mHandler != null) {
                mHandler.sendEmptyMessage(BasicImageProcessHandler.FINISH)
            }
        }

        /**
         * Uses the smaller of the two rounded ratios, or 1 when the image already fits. For a
         * 3000x4000 image: against 720x960, 4.17 and 4.17 both round to 4; against 100x100, 40 and
         * 30 give 30.
         */
        private fun calculateSampleSize(width: Int, height: Int, sampleWidth: Int, sampleHeight: Int): Int {
            return if (height > sampleHeight || width > sampleWidth) {
                Math.min((height.toFloat() / sampleHeight.toFloat()).roundToInt(), (width.toFloat() / sampleWidth.toFloat()).roundToInt())
            } else {
                1
            }
        }

        /**
         * Reads the EXIF rotation of the camera temp file rather than of a picked URI.
         */
        private val orientationFromCamera: Int
            get() = getRotateImageAngle(tmpFilePath)

        private fun getOrientationFromAlbum(data: Intent): Int {
            return getOrientation(mContext, data.data)
        }

        /**
         * Two passes: the bounds-only decode fills outWidth and outHeight without allocating
         * pixels, then the sampled decode builds the bitmap.
         */
        private fun getBitmapFromCamera(sampleWidth: Int, sampleHeight: Int): Bitmap {
            val tmpFilePath = PhotoUtils.tmpFilePath
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(tmpFilePath, options)
            val displayHeight = options.outHeight
            val displayWidth = options.outWidth
            options.inSampleSize = calculateSampleSize(displayWidth, displayHeight, sampleWidth, sampleHeight)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(tmpFilePath, options)
        }

        /**
         * Uses the same two-pass decode as the camera path, but opens the stream twice because the
         * first pass consumes it. Only IOException is caught, so a missing data URI throws out of
         * uri!!.
         */
        private fun getBitmapFromAlbum(data: Intent, sampleWidth: Int, sampleHeight: Int): Bitmap? {
            val cr = mContext.contentResolver
            val uri = data.data
            var bitmap: Bitmap? = null
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                cr.openInputStream(uri!!).use { BitmapFactory.decodeStream(it, null, options) }
                val displayHeight = options.outHeight
                val displayWidth = options.outWidth
                options.inSampleSize = calculateSampleSize(displayWidth, displayHeight, sampleWidth, sampleHeight)
                options.inJustDecodeBounds = false
                bitmap = cr.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: IOException) {
                e.printStackTrace()

            }

            return bitmap
        }

        /**
         * Maps the EXIF orientation to degrees. ROTATE_270 becomes -90, the same turn. Flips, a
         * missing tag (default -1) and any failure opening the file all give 0.
         */
        private fun getRotateImageAngle(filePath: String): Int {
            var error = false
            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(filePath)
            } catch (e: Throwable) {
                error = true
            }

            if (error)
                return 0

            val orientation = exif!!.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1)

            var degree = 0
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90

                ExifInterface.ORIENTATION_ROTATE_180 ->
                    degree = 180

                ExifInterface.ORIENTATION_ROTATE_270 ->
                    degree = -90

            }
            return degree

        }

        /**
         * 计算缩放比例
         * @param srcWidth  输入图片宽
         * @param srcHeight 输入图片高
         * @param dstWidth  输出图片宽
         * @param dstHeight 输出图片高
         * @return 返回相同比例的缩放比例
         */
        private fun calculateScale(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Float {
            // Divides the larger target side by the larger source side, keeping the aspect ratio.
            // For example, 750x1000 toward 720x960 gives 0.96, and 480x640 gives 1.5, which
            // enlarges the image.
            return 1.0f * (if (dstHeight > dstWidth) dstHeight else dstWidth) / (if (srcHeight > srcWidth) srcHeight else srcWidth)
        }

        fun processBitmapToFile(fileName: String, source: Bitmap, orientation: Int, scaleWidth: Int, scaleHeight: Int) {
            val scale = calculateScale(source.width, source.height, scaleWidth, scaleHeight)
            val matrix = Matrix()
            // The scale is applied before the rotation; createBitmap with filtering then renders
            // the combined matrix, so a 90-degree turn swaps the output width and height.
            matrix.postScale(scale, scale)  //缩放
            matrix.postRotate(orientation.toFloat())
            val newBitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            // The result is saved to saveDir under the given name by ImageUtils.savePhotoToSDCard.
            ImageUtils.savePhotoToSDCard(newBitmap, PhotoUtils.saveDir, fileName)
        }

        fun processBitmapToData(dataFileName: String, source: Bitmap, orientation: Int) {
            // Always scales toward ImageWidth and ImageHeight, independent of the thumbnail path.
            val scale = calculateScale(source.width, source.height, ImageWidth, ImageHeight)
            val matrix = Matrix()
            matrix.postScale(scale, scale)  //缩放
            matrix.postRotate(orientation.toFloat())
            val newBitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

            var baos: ByteArrayOutputStream? = null
            var fos: FileOutputStream? = null
            try {
                baos = ByteArrayOutputStream()
                // The bitmap is compressed to PNG in memory and then Base64-encoded. The DEFAULT
                // flag inserts line breaks, and getPhotoData returns those as part of the text.
                newBitmap.compress(Bitmap.CompressFormat.PNG, PhotoUtils.ImageQuality, baos)
                val base64: ByteArray = Base64.encode(baos.toByteArray(), Base64.DEFAULT)

                val file = File(PhotoUtils.saveDir, dataFileName)
                try {
                    // Creates the parent directories before opening the stream, so a first write
                    // to a new saveDir works.
                    if (file.parentFile == null || !file.parentFile.exists()) {
                        file.parentFile?.mkdirs()
                    }
                    fos = FileOutputStream(file)
                    fos.write(base64)
                    fos.flush()
                } catch (e: IOException) {
                    // On a write error the file is deleted, so no partial data file is left
                    // behind, and the error goes on to the caller, which reports the failure.
                    file.delete()
                    e.printStackTrace()
                    throw e
                }

            } finally {
                try {
                    // Closes both streams whether or not the write succeeded; an error while
                    // closing is only logged.
                    baos!!.close()

                    fos?.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }

        }

        /**
         * Queries the MediaStore ORIENTATION column and uses its value directly as the rotation in
         * degrees. A null photoUri throws at the !! below.
         */
        fun getOrientation(context: Context, photoUri: Uri?): Int {
            /* 读取图片属性：旋转方向 */
            val cr = context.contentResolver
            val cursor = cr.query(photoUri!!,
                    arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)

            if (cursor != null) {
                // Returns 0 when the query does not match exactly one row or there is no cursor.
                var orientation = 0
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    orientation = cursor.getInt(0)
                }
                cursor.close()
                return orientation
            }
            return 0 // 返回正常角度
        }

    }

}
