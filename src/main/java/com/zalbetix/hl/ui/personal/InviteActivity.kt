/*
 * Shows the cached user's invite screen: avatar, inviter id, an invite QR code and share buttons
 * for WeChat friends, Moments and QQ. onCreate reads the user from HLCacheUtils once into
 * userInfo, and the share methods later use it for the target URL and cover image. The QR code is
 * written once into a PNG in PhotoUtils.saveDir, and loadBarcode always displays it from that
 * file. WeChat shares go through buildWeChatShare with a scene flag, while QQ shares pass a
 * parameter Bundle to the Tencent SDK.
 */
package com.zalbetix.hl.ui.personal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.createQRCode
import com.zalbetix.hl.withServerUrl
import com.zalbetix.hl.model.UserInfo
import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.view.CornerImageView
import online.fenvavel.framework.view.ToolbarLayout
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class InviteActivity : BaseActivity(R.layout.activity_invite) {

    /**
     * Set in onCreate before any click listener can fire, so the share methods read it without a
     * check.
     */
    private lateinit var userInfo : UserInfo

    /**
     * The WeChat and QQ shares append the user id to this base URL.
     */
    private val shareUrl = "https://share.invite.example/api/DisplayApi/Share/Index/"

    companion object {

        /**
         * Tags the WeChat request with the type plus the current time in milliseconds, e.g.
         * "webpage" at 1700000000000 gives "webpage1700000000000"; a null type yields only the
         * digits.
         */
        private fun buildTransaction(type: String?): String = if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

        private const val WX_THUMB_SIZE = 120
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                this@InviteActivity.onBackPressed()
            }
        })

        // Throws if no user is cached, so this screen must only be opened after a user has been
        // stored.
        userInfo = HLCacheUtils.getUser()!!

        // Shows a circle-cropped avatar with a crossfade, falling back to default_avatar if the
        // load fails.
        Glide.with(findViewById<CornerImageView>(R.id.cover))
                .load(withServerUrl(userInfo.cover))
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(findViewById<CornerImageView>(R.id.cover))

        findViewById<TextView>(R.id.inviter_number).apply {
            text = "邀请人ID：${userInfo.inviteNumber}"
        }

        findViewById<LinearLayout>(R.id.btn_share_to_wechat).setOnClickListener {
            buildWeChatShare(true)
        }

        findViewById<LinearLayout>(R.id.btn_share_to_moments).setOnClickListener {
            buildWeChatShare(false)
        }

        findViewById<LinearLayout>(R.id.btn_share_to_qq).setOnClickListener {
            buildQQShare()
        }

        val saveDir = PhotoUtils.saveDir
        // The file name depends only on the user id, so once written the file is reused as is and
        // not regenerated while it exists.
        val file = File(saveDir, "${userInfo.id}_barcode.png")
        if (!file.exists()) {
            // Generate the invite QR code once and cache it as a PNG file
            Handler().post {
                // Runs later from the message queue of the thread that built the Handler, after
                // onCreate returns; the file is created empty, then filled with the encoded QR
                // code.
                file.createNewFile()
                val bitmap = createQRCode(withServerUrl(userInfo.inviteNumber))
                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 60 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteArrayOutputStream)
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(byteArrayOutputStream.toByteArray())
                fileOutputStream.close()

                // Hands display back to the main looper so Glide targets the ImageView from the UI
                // thread.
                Handler(Looper.getMainLooper()).post {
                    loadBarcode(file)
                }
            }
        } else {
            loadBarcode(file)
        }
    }

    /**
     * Sends a webpage link to WeChat: true targets a chat session, false the Moments timeline. The
     * link is shareUrl plus the user id, e.g. id 42 ends in /Share/Index/42.
     */
    private fun buildWeChatShare(isToFriend: Boolean) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "$shareUrl${userInfo.id}"
        val msg = WXMediaMessage(webpage)
        msg.title = "领红，同城交友，网红约会"
        msg.description = "填写邀请码，即刻开启你的奇妙之旅！"
        val thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val thumb = Bitmap.createScaledBitmap(thumbBmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true)
        // The source bitmap is freed once the 120-pixel copy exists; only thumb is used
        // afterwards.
        thumbBmp.recycle()
        msg.thumbData = bmpToByteArray(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = if (isToFriend) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        HLApplication.wechatApi.sendReq(req)
    }

    /**
     * Builds the QQ request with the same title, summary and target URL as the WeChat share, but
     * uses the server cover image instead of a thumbnail.
     */
    private fun buildQQShare() {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("imageUrl", withServerUrl(userInfo.cover))
        params.putString("title", "领红，同城交友，网红约会")
        params.putString("summary", "填写邀请码，即刻开启你的奇妙之旅！")
        params.putString("targetUrl", "$shareUrl${userInfo.id}")
        params.putString("appName", resources.getString(R.string.app_name))
        // All three callbacks are empty, so completion, cancel and error leave this screen
        // unchanged.
        HLApplication.tencent.shareToQQ(this, params, object : IUiListener {
            override fun onComplete(any:Any?) {
            }
            override fun onCancel() {
            }
            override fun onError(uiError:UiError?) {
            }
        })
    }

    /**
     * Called directly when the cached file already exists, or from the main-looper post once the
     * file is written.
     */
    internal fun loadBarcode(file: File) {
        Glide.with(findViewById<ImageView>(R.id.barcode))
                .asBitmap()
                .load(file)
                .into(findViewById<ImageView>(R.id.barcode))
    }

    /**
     * Encodes the bitmap as PNG in memory; the bytes are taken before closing, and a failure on
     * close is only printed, never thrown.
     */
    private fun bmpToByteArray(bmp: Bitmap): ByteArray {
        val output: ByteArrayOutputStream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
