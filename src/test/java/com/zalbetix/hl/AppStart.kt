package com.zalbetix.hl

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.DialogFragment
import com.zalbetix.hl.ui.RegisterActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): opens the launcher activity against the stand-in server as a user
 * opening the app would, prints what the screen shows and saves target/start.png. Not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTestSupport() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        waitFor { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        println("Screen: ${activity.javaClass.simpleName}: ${texts(root)}")
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach {
            val dialogView = it.dialog!!.window!!.decorView
            println("Dialog over it: ${texts(dialogView)}")
            canvas.save()
            canvas.translate((root.width - dialogView.width) / 2f, (root.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
