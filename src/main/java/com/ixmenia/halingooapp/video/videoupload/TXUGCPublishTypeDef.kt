package com.ixmenia.halingooapp.video.videoupload

/**
 * The listener, parameter and result types of TXUGCPublish.
 */
class TXUGCPublishTypeDef {

    interface ITXVideoPublishListener {
        fun onPublishProgress(uploadBytes: Long, totalBytes: Long)

        fun onPublishComplete(result: TXPublishResult)
    }

    class TXPublishParam {
        // Issued by Video/GetUploadSignature
        var signature: String? = null
        var videoPath: String = ""
        var coverPath: String = ""
    }

    /**
     * All three are empty when the upload failed.
     */
    class TXPublishResult(val videoURL: String, val videoId: String, val coverURL: String)
}
