package online.fenvavel.framework

import android.os.Environment
import java.io.File

object FileUtil {

    fun isFileExist(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * The app's external pictures directory, created when missing.
     */
    val externalImageFilesDirPath: String
        get() {
            val dir = BaseApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            if (!dir.exists()) dir.mkdirs()
            return dir.absolutePath
        }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    fun deleteFile(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteFile(it) }
        }
        file.delete()
    }
}
