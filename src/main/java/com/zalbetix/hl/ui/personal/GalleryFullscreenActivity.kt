/*
 * Shows one photo full screen in a pinch view. buildIntent stores the photo string under a private
 * key, so callers have to start the screen through it. onCreate reads that string back and has
 * Glide load it into the view.
 */
package com.zalbetix.hl.ui.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalbetix.hl.R
import com.zalbetix.hl.view.PinchImageView
import online.fenvavel.framework.view.ToolbarLayout

class GalleryFullscreenActivity : AppCompatActivity(R.layout.activity_image_gallery_fullscreen) {
    companion object {

        private const val ARG_PHOTO = "photo"

        fun buildIntent(context: Context, photo: String): Intent {
            val intent = Intent(context, GalleryFullscreenActivity::class.java)
            intent.putExtra(ARG_PHOTO, photo)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbarLayout = findViewById<ToolbarLayout>(R.id.toolbarLayout)
        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })
        val photo = intent.getStringExtra(ARG_PHOTO)

        // fitCenter scales the whole image to fit inside the view without cropping it.
        Glide.with(this)
            .load(photo)
            .apply(RequestOptions.fitCenterTransform())
            .into(findViewById<PinchImageView>(R.id.fullscreen_view))
    }
}
