/*
 * Converts images between Bitmap, Drawable, byte array, Base64 and stream forms, and builds new
 * bitmaps with a reflection, rounded corners, scaling or rotation. Content URIs are turned into
 * file paths through the application's content resolver so that EXIF orientation can be read.
 * getBitmap chains decoding, the orientation lookup and zoom. getBitmapFromAlbum decodes in two
 * passes, first for bounds only and then with a sample size. The Uri functions read
 * BaseApplication.instance, so it must be set before they run.
 */
package unnamed

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.Image
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Base64

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

import kotlin.math.roundToInt

import online.fenvavel.framework.BaseApplication

fun Drawable.toBitmap(): Bitmap {
    // The cast throws ClassCastException for any Drawable that is not a BitmapDrawable. toBytes
    // and Drawable.toBase64 have the same requirement.
    return (this as BitmapDrawable).bitmap
}

fun Bitmap.toDrawable(res: Resources): Drawable {
    return BitmapDrawable(res, this)
}

fun InputStream.inputStreamToBitmap(): Bitmap {
    return BitmapFactory.decodeStream(this)
}

fun ByteArray?.toBitmap(): Bitmap? {
    // Null or empty arrays return null without calling the decoder, and a non-empty array that
    // BitmapFactory cannot decode also yields null.
    if (this == null || this.isEmpty()) {
        return null
    }
    return BitmapFactory.decodeByteArray(this, 0, this.size)
}

fun ByteArray?.toDrawable(): Drawable {
    val inputStream = if (this != null) ByteArrayInputStream(this) else null
    return Drawable.createFromStream(inputStream, null)
}


/**
 * 将Bitmap转换成字节数组
 */
fun Bitmap?.bitmapToBytes(): ByteArray? {
    if (this == null) return null
    val outStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 does not change the output.
    this.compress(Bitmap.CompressFormat.PNG, 100, outStream)
    return outStream.toByteArray()
}

/**
 * 将Drawable转换成byte数组
 */
fun Drawable.toBytes(): ByteArray? {
    return (this as BitmapDrawable).bitmap.bitmapToBytes()
}


/**
 * 获得带倒影的图片方法
 * */
fun Bitmap.createReflectionImageWithOrigin(): Bitmap {
    // The output is 1.5 times the source height: the original, a 4 pixel gap, then the mirrored
    // lower half. For example, a 200x100 source gives a 200x150 result with the reflection drawn
    // from y=104. Integer division means an odd height of 101 uses 50 rows.
    val reflectionGap = 4
    val w = width
    val h = height
    val matrix = Matrix()
    // The vertical flip makes the lower half, cut from y=h/2, appear upside down beneath the
    // original.
    matrix.preScale(1f, -1f)
    val reflectionImage = Bitmap.createBitmap(this, 0, h / 2, w, h / 2, matrix, false)
    val bitmapWithReflection = Bitmap.createBitmap(w, h + h / 2, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmapWithReflection)
    canvas.drawBitmap(this, 0f, 0f, null)
    val defaultPaint = Paint()
    canvas.drawRect(0f, h.toFloat(), w.toFloat(), (h + reflectionGap).toFloat(), defaultPaint)
    canvas.drawBitmap(reflectionImage, 0f, (h + reflectionGap).toFloat(), null)
    val paint = Paint()
    val shader = LinearGradient(
        0f, height.toFloat(), 0f,
        (bitmapWithReflection.height + reflectionGap).toFloat(),
        0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP
    )
    paint.shader = shader
    // DST_IN keeps the pixels already drawn only as far as the gradient's alpha allows, so the
    // reflection fades down from y=h.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    canvas.drawRect(
        0f, h.toFloat(), w.toFloat(), (bitmapWithReflection.height + reflectionGap).toFloat(),
        paint
    )
    return bitmapWithReflection
}

fun Bitmap.getRoundedCornerBitmap(roundPx: Float): Bitmap {
    // A rounded rectangle is drawn as a mask on a transparent canvas. SRC_IN then paints the
    // source only where the mask covered, which leaves the corners transparent.
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    val rect = Rect(0, 0, width, height)
    val rectF = RectF(rect)
    paint.isAntiAlias = true
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = -0xbdbdbe
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)
    return output
}

/**
 * Returns 90, 180, or -90 for ORIENTATION_ROTATE_270, which is the same turn made
 * counterclockwise. A missing tag (default -1), a mirrored orientation or an unreadable file
 * returns 0.
 */
fun File.exifOrientationRotate(): Float {
    var degree = 0f
    val exifInterface = try {
        ExifInterface(this)
    } catch (ignored: Throwable) {
        return degree
    }
    val orientation = exifInterface.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        -1
    )
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> degree = -90f
    }
    return degree
}

/**
 * Reads the DATA column of the first matching row. Returns an empty string when the cursor is
 * null, has no rows or the column lookup throws, and closes the cursor in each case.
 */
private fun Uri.toPath(selection: String?): String =
    BaseApplication.instance.contentResolver.query(this, null, selection, null, null).let { cursor ->
        val path: String = if (cursor != null && cursor.moveToFirst()) {
            try {
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else ""
        cursor?.close()
        path
    }

fun Uri.toPath(): String {
    var uri = this
    if (DocumentsContract.isDocumentUri(BaseApplication.instance, uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        // Media document IDs have the form type:id, so the part after the colon becomes an _id
        // filter on the external images table. Download IDs are numeric and are appended to the
        // public downloads URI. Any other URI is queried directly.
        if ("com.android.providers.media.documents" == uri.authority) {
            val id = docId.split(":").toTypedArray()[1]
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toPath("_id=$id")
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            uri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"),
                docId.toLong()
            )
            return uri.toPath(null)
        }
    }
    return uri.toPath(null)
}

fun Uri.exifOrientationRotate(): Float {
    var degree = 0.0f

    val exifInterface = try {
        // When toPath returns an empty string, the constructor throws and 0 is returned.
        ExifInterface(toPath())
    } catch (ignored: Throwable) {
        return degree
    }
    val orientation = exifInterface.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        -1
    )
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> degree = -90f
    }

    return degree
}

/**
 * Decodes the full image, then scales it so its shorter side equals minWidth and rotates it by the
 * EXIF angle.
 */
fun Uri.getBitmap(minWidth: Int): Bitmap {
    return MediaStore.Images.Media.getBitmap(
        BaseApplication.instance.contentResolver, this
    ).zoom(minWidth, exifOrientationRotate())
}

fun Bitmap.zoom(minWidth: Int,orientationRotate:Float = 0f): Bitmap {
    // The scale comes from the shorter side: a 4000x3000 image with minWidth 1080 gives 1080/3000
    // = 0.36, which produces 1440x1080.
    val scale = minWidth / ((if (height > width) width else height) * 1.0f)
    //矩阵
    val matrix = Matrix()
    //根据缩放比例缩放
    matrix.postScale(scale, scale)
    if (orientationRotate != 0f){
        // With a 90 or -90 degree rotation, createBitmap returns a bitmap with width and height
        // swapped.
        matrix.preRotate(orientationRotate)
    }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Scales both axes by the same factor with filtering, so 0.5 halves each side.
 */
fun Bitmap.zoom(scale: Float): Bitmap {
    //矩阵
    val matrix = Matrix()
    //根据缩放比例缩放
    matrix.postScale(scale, scale)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}


fun Bitmap.toBase64(quality: Int = 80): String {
    val baos = ByteArrayOutputStream()
    // JPEG has no alpha channel. Base64.DEFAULT inserts line breaks into the encoded text.
    this.compress(Bitmap.CompressFormat.JPEG, quality, baos)
    val bytes = baos.toByteArray()
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

fun Drawable.toBase64(quality: Int = 80): String {
    return this.toBitmap().toBase64(quality)
}

fun Intent.getBitmapFromAlbum(context: Context, sampleWidth: Int, sampleHeight: Int): Bitmap? {
    val resolver = context.contentResolver
    var originalUri: Uri? = null
    if (data != null) originalUri = data //获得图片的uri
    try {
        /* 把原始图像绘制成便于操作的图片*/
        val bitmapOptions = BitmapFactory.Options()
        //设置为true,表示解析Bitmap对象，该对象不占内存
        bitmapOptions.inJustDecodeBounds = true
        // A missing Uri throws NullPointerException, which is not an IOException, so it reaches
        // the caller instead of returning null.
        if (originalUri == null) throw NullPointerException()
        resolver.openInputStream(originalUri).use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
        val realH = bitmapOptions.outHeight
        val realW = bitmapOptions.outWidth
        val options = BitmapFactory.Options()
        // Example: a 4000x3000 image with a 1000x1000 target gives heightRatio 3 and widthRatio 4.
        // The smaller value, 3, is used, so the tighter dimension is not shrunk below the target.
        val sample = if (realH > sampleHeight || realW > sampleWidth) {
            //计算实际宽高和目标宽高的比率
            val heightRatio = (realH.toFloat() / sampleHeight.toFloat()).roundToInt()
            val widthRatio = (realW.toFloat() / sampleWidth.toFloat()).roundToInt()
            if (heightRatio < widthRatio) heightRatio else widthRatio
        } else 1
        //设置为false,解析Bitmap对象加入到内存中
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        // A fresh stream is opened because use closed the first one after the bounds pass.
        return resolver.openInputStream(originalUri).use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}

/**
 * 将图片第一个平面的数据转换为base64
 */
fun Image.toBase64(): String {
    // Only the first plane is encoded. For YUV_420_888 images this is the luminance plane alone.
    // Reading the buffer advances its position.
    val plane = planes[0]
    val buffer: ByteBuffer = plane.buffer
    val data = ByteArray(buffer.remaining())
    buffer.get(data)
    return Base64.encodeToString(data, Base64.DEFAULT)
}
