package com.ixmenia.halingooapp.video

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.zalbetix.hl.network.RequestInterface

import java.io.File

/**
 * Records a video with the device's camera app into the app's files, then hands it to
 * RequestInterface.videoPublish, which finishes this screen once the video is published. The
 * camera app takes no aspect ratio, so record_config_aspect_ratio cannot be passed on.
 */
class MyVideoRecordActivity : AppCompatActivity() {
    companion object {
        private const val REQUEST_RECORD = 1
        private const val KEY_VIDEO_PATH = "videoPath"
        private const val AUTHORITY = "com.zalbetix.hl.fileprovider"
    }

    private lateinit var videoPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated while the camera app was in front: its result is still to come.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString(KEY_VIDEO_PATH)!!
            return
        }
        val dir = File(filesDir, "video")
        dir.mkdirs()
        val file = File(dir, "record_${System.currentTimeMillis()}.mp4")
        videoPath = file.absolutePath

        val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, file))
        // The camera app knows only low (0) and high (1); any higher level asks for high.
        val quality = intent.getIntExtra("record_config_recommend_quality", 1)
        capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality.coerceIn(0, 1))
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(capture, REQUEST_RECORD)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_VIDEO_PATH, videoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && File(videoPath).length() > 0) {
            RequestInterface.videoPublish(this, videoPath)
        } else {
            finish()
        }
    }
}
