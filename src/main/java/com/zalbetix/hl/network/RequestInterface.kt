/*
 * Wraps the app's backend calls in methods that build a JSON request body, get an RxJava
 * Observable from HttpManager's API service and pass it to toSubscribe. toSubscribe runs the
 * request on the IO scheduler and delivers the result to the given observer on the main thread. A
 * few methods chain several calls through their own observers. login leads to userHome, which
 * loads the user's detail and then runs getUserImSig to log into IM. videoPublish gets an upload
 * signature, uploads through TXUGCPublish and then reports the result with videoSubmit. Cached
 * state is read and written through HLCacheUtils and CacheUtils, and the nested Account and
 * Payment objects reuse the same private helpers.
 */
package com.zalbetix.hl.network

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils

import com.ixmenia.halingooapp.video.videoupload.TXUGCPublish
import com.ixmenia.halingooapp.video.videoupload.TXUGCPublishTypeDef
import com.tencent.ugc.TXVideoInfoReader
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.im.IMManager
import com.zalbetix.hl.model.Ads
import com.zalbetix.hl.model.District
import com.zalbetix.hl.model.NotificationInfo
import com.zalbetix.hl.model.PhotoInfo
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VerificationCode
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.model.VipInfo
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.network.request.RegisterData
import com.zalbetix.hl.network.request.UserListRequest
import com.zalbetix.hl.network.response.AccompanyInfoResponse
import com.zalbetix.hl.network.response.CoverResponse
import com.zalbetix.hl.network.response.RegistResult
import com.zalbetix.hl.network.response.RegisteredDataSource
import com.zalbetix.hl.network.response.UserInfoResponse
import com.zalbetix.hl.payment.WeChatPaymentOrderInfo
import com.zalbetix.hl.ui.RegisterActivity
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.showToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.CacheUtils
import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.toJson
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.enums.UserSexType
import online.fenvavel.framework.enums.toInt
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.network.BasicObserver

object RequestInterface {

    /**
     * Media type attached to every body built by toRequestBody, so each payload is sent as UTF-8
     * JSON.
     */
    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    @SuppressLint("CheckResult")
    private fun <T : BaseResponse> toSubscribe(observable: Observable<T>, observer: BasicObserver<T>) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun registeredDataSource(sexType: UserSexType, observer: BasicObserver<RegisteredDataSource>) {
        // The sex type is converted with the framework's toInt before it is passed to the API
        // service.
        val observable = HttpManager.getApiService().registeredDataSource(sexType.toInt())
        toSubscribe(observable, observer)
    }

    fun sendVerificationCode(mobile: String, observer: BasicObserver<BaseDataResponse<VerificationCode>>) {
        // The body has both a mobile and a code key, with the code left blank, and the reply is a
        // VerificationCode wrapped in BaseDataResponse.
        val body = toRequestBody(hashMapOf("mobile" to mobile, "code" to ""))
        val observable = HttpManager.getApiService().sendVerificationCode(body)
        toSubscribe(observable, observer)
    }

    fun login(mobile: String, code: String, observer: HLBasicObserver<UserInfoResponse>) {
        val body = toRequestBody(hashMapOf("mobile" to mobile, "code" to code))
        val observable = HttpManager.getApiService().login(body)
        // The caller's observer is wrapped, and the caller's doNext runs before userHome. userHome
        // reads the user from HLCacheUtils, so anything the caller stores there is already visible
        // to it. The session chain starts only when the status is successful and data is present.
        val apiObserver = object : HLBasicObserver<UserInfoResponse>(BaseApplication.instance) {
            override fun doNext(t: UserInfoResponse) {
                super.doNext(t)
                observer.doNext(t)
                if (t.isStatusSuccess && t.data != null) {
                    userHome()
                }
            }
        }
        toSubscribe(observable, apiObserver)
    }

    fun register(data: RegisterData, observer: BasicObserver<BaseDataResponse<RegistResult>>) {
        // RegisterData is serialized as a whole, so its property names become the JSON keys.
        val body = toRequestBody(data)
        val observable = HttpManager.getApiService().register(body)
        toSubscribe(observable, observer)
    }

    fun identityValidation(cardFace: String, cardOpposite: String, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("cardFace" to cardFace, "cardOpposite" to cardOpposite))
        val observable = HttpManager.getApiService().identityValidation(body)
        toSubscribe(observable, observer)
    }

    fun getDistrictByLocation(observer: HLBasicObserver<BaseDataResponse<District>>? = null) {
        // The GPS value is read from the shared HTTP header map. When nothing is stored under gps,
        // an empty string is sent.
        val value = HttpManager.header["gps"] ?: ""
        val observable = HttpManager.getApiService().getDistrictByLocation(value)
        // The district is cached before the optional caller observer is notified, so a caller
        // reading CacheUtils in doNext already sees the new value. On a failed status nothing is
        // cached and the caller observer is not called.
        val basicObserver = object : HLBasicObserver<BaseDataResponse<District>>(HLApplication.instance) {
            override fun doNext(t: BaseDataResponse<District>) {
                super.doNext(t)
                if (t.isStatusSuccess) {
                    CacheUtils.setData(District::class.java, t.data!!)
                    observer?.apply {
                        doNext(t)
                    }
                }
            }
        }
        toSubscribe(observable, basicObserver)
    }

    /**
     * Starts a session for the cached user. Without a cached user the app is sent to registration.
     * With one, the detail is fetched and cached, and then IM storage setup and IM login follow.
     */
    fun userHome() {
        val user = HLCacheUtils.getUser()
        if (user == null) {
            val intent = Intent(HLApplication.instance, RegisterActivity::class.java)
            // The intent is started from the application context rather than an Activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP closes any activities
            // above an existing registration screen in that task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            HLApplication.instance.startActivity(intent)
            return
        }
        home(user.id, object : HLBasicObserver<BaseDataResponse<UserDetailInfo>>(BaseApplication.instance) {
            override fun doNext(t: BaseDataResponse<UserDetailInfo>) {
                super.doNext(t)
                if (t.isStatusSuccess) {
                    // The steps run in order: the detail is cached, IM storage is initialized for
                    // this user id, and only then can getUserImSig trigger the IM login.
                    HLCacheUtils.setUserDetail(t.data)
                    IMManager.initStorage(user.id.toString())
                    getUserImSig(user.id)
                }
            }
        })
    }

    fun home(userId: Long, observer: HLBasicObserver<BaseDataResponse<UserDetailInfo>>) {
        val observable = HttpManager.getApiService().home(userId)
        toSubscribe(observable, observer)
    }

    fun userList(userId: Long,
                 type: Int,
                 page: Int,
                 observer: HLBasicObserver<BaseListResponse<UserInfo>>) {
        // The page size is fixed at 20 per request; only the page number varies.
        val observable = HttpManager.getApiService().userList(userId, type, page, 20)
        toSubscribe(observable, observer)
    }

    fun modifyCover(data: String,
                    observer: HLBasicObserver<BaseDataResponse<CoverResponse>>) {
        // The cover image goes as a base64 string inside the JSON body, not as multipart data.
        val body = toRequestBody(mapOf("base64String" to data))
        val observable = HttpManager.getApiService().modifyCover(body)
        toSubscribe(observable, observer)
    }

    fun modifyNickName(nickName: String, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("nickName" to nickName))
        val observable = HttpManager.getApiService().modifyNickName(body)
        toSubscribe(observable, observer)
    }

    fun modifyBirthday(birthday: String, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("birthday" to birthday))
        val observable = HttpManager.getApiService().modifyBirthday(body)
        toSubscribe(observable, observer)
    }

    fun modifyAdministrativeDivision(code: Long, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("administrativeDivisionCode" to code))
        val observable = HttpManager.getApiService().modifyAdministrativeDivision(body)
        toSubscribe(observable, observer)
    }

    fun modifyAppearance(height: Int,
                         weight: Int,
                         appearance: Int,
                         observer: HLBasicObserver<BaseResponse>) {
        // The keys are sent exactly as written here, with capital first letters, unlike the
        // camel-case keys of the other profile updates.
        val body = toRequestBody(mapOf("Height" to height,
                "Weight" to weight,
                "Appearance" to appearance))
        val observable = HttpManager.getApiService().modifyAppearance(body)
        toSubscribe(observable, observer)
    }

    fun modifyJobTitle(value: String, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("jobTitle" to value))
        val observable = HttpManager.getApiService().modifyJobTitle(body)
        toSubscribe(observable, observer)
    }

    fun modifyAnnualIncome(value: Int, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("annualIncome" to value))
        val observable = HttpManager.getApiService().modifyAnnualIncome(body)
        toSubscribe(observable, observer)
    }

    fun userAccompanyList(userId: Long, observer: HLBasicObserver<BaseDataResponse<AccompanyInfoResponse>>) {
        val observable = HttpManager.getApiService().userAccompanyList(userId)
        toSubscribe(observable, observer)
    }

    fun userAccompanyEnter(accompanyId: Long, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("accompanyId" to accompanyId))
        val observable = HttpManager.getApiService().userAccompanyEnter(body)
        toSubscribe(observable, observer)
    }

    fun userAccompanyDelete(accompanyId: Long, observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("accompanyId" to accompanyId))
        val observable = HttpManager.getApiService().userAccompanyDelete(body)
        toSubscribe(observable, observer)
    }

    fun recentVisitorDelete(userId: Long, observer: HLBasicObserver<BaseResponse>) {
        // The endpoint takes a list of ids, so the single user id is wrapped in a one-element
        // list.
        val body = toRequestBody(mapOf("userIds" to listOf(userId)))
        val observable = HttpManager.getApiService().recentVisitorDelete(body)
        toSubscribe(observable, observer)
    }

    /**
     * Logs the user into IM, fetching the signature first only when none is cached. A successful
     * fetch caches the signature, storing a null value as an empty string, and then logs in. A
     * failed status clears the cache and skips the login, so the next call fetches again.
     */
    fun getUserImSig(userId: Long) {
        if (TextUtils.isEmpty(HLCacheUtils.getUserImSig())) {
            val observable = HttpManager.getApiService().imSig(userId)
            val observer = object : HLBasicObserver<BaseDataResponse<String>>(BaseApplication.instance) {
                override fun doNext(t: BaseDataResponse<String>) {
                    super.doNext(t)
                    if (t.isStatusSuccess) {
                        HLCacheUtils.setUserImSig(t.data ?: "")
                        IMManager.login(userId.toString())
                    } else {
                        HLCacheUtils.setUserImSig("")
                    }
                }
            }
            toSubscribe(observable, observer)
        } else {
            IMManager.login(userId.toString())
        }
    }


    fun banner(observer: HLBasicObserver<BaseListResponse<Ads>>) {
        val observable = HttpManager.getApiService().homeAds()
        toSubscribe(observable, observer)
    }

    fun userSearch(data: UserListRequest, observer: RefreshLoadObserver<BaseListResponse<UserInfo>>) {
        // The search filters are serialized from UserListRequest as the request body.
        val body = toRequestBody(data)
        val observable = HttpManager.getApiService().homeUsers(body)
        toSubscribe(observable, observer)
    }

    /**
     * The defaults fetch the first page of three items. Because observer comes after the defaulted
     * parameters, callers that skip them must pass observer by name.
     */
    fun videoGetList(userId: Long,
                     page: Int = 1,
                     pageSize: Int = 3,
                     observer: HLBasicObserver<BaseListResponse<VideoInfo>>) {
        val observable = HttpManager.getApiService().videoGetList(userId, page, pageSize)
        toSubscribe(observable, observer)
    }

    fun videoUploadSignature(observer: HLBasicObserver<BaseDataResponse<String>>) {
        val observable = HttpManager.getApiService().videoUploadSignature()
        toSubscribe(observable, observer)
    }

    /**
     * The first sample frame of the video becomes the cover image. Publishing starts only when
     * that frame could be read; otherwise the loading dialog is hidden again.
     */
    fun videoPublish(activity: Activity, videoPath: String) {
        LoadingDialog.show(activity)
        // The frame at time 0 is read synchronously on the calling thread, before any work is
        // moved off it.
        val bitmap = TXVideoInfoReader.getInstance().getSampleImage(0, videoPath)
        if (bitmap != null) {
            // Writing the PNG is blocking file I/O, so it runs on a new thread, and the signature
            // request is started from that same thread. Running the two calls in sequence there
            // means the cover file is fully written before the publish reads coverPath.
            // toSubscribe still delivers the signature response on the main thread.
            Thread {
                saveBitmap(bitmap, PhotoUtils.tmpFilePath)
                videoPublish(activity, videoPath, PhotoUtils.tmpFilePath)
            }.start()
        } else LoadingDialog.hide()
    }

    fun videoPublish(activity: Activity, videoPath: String, coverPath: String) {
        // Three steps run in order: fetch an upload signature, upload the video and cover with
        // TXUGCPublish, then report the resulting URLs through videoSubmit. The loading dialog is
        // hidden on signature failure, an empty video id, submit success and submit error.
        videoUploadSignature(object : HLBasicObserver<BaseDataResponse<String>>(activity) {
            override fun doNext(t: BaseDataResponse<String>) {
                super.doNext(t)
                // Without a signature there is nothing to upload with.
                if (!t.isStatusSuccess || t.data == null) return LoadingDialog.hide()
                val signature = t.data
                val videoPublisher = TXUGCPublish(HLApplication.instance, "customID")
                // The listener is attached before publishVideo starts the upload, so the
                // completion callback reaches it.
                videoPublisher.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
                    override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                        // A failed upload has no video to submit.
                        if (result.videoId.isEmpty()) return LoadingDialog.hide()
                        RequestInterface.videoSubmit(activity, result, object : DisposableObserver<TXUGCPublishTypeDef.TXPublishResult>() {
                            override fun onNext(txPublishResult: TXUGCPublishTypeDef.TXPublishResult) {
                                // On success the profile screen is opened with a Refresh extra of
                                // Video. This activity is then finished, so it is removed from the
                                // back stack.
                                val intent = Intent(activity, PersonalProfileActivity::class.java)
                                intent.putExtra("Refresh", "Video")
                                activity.startActivity(intent)
                                activity.finish()
                                LoadingDialog.hide()
                            }

                            override fun onError(e: Throwable) {
                                LoadingDialog.hide()
                            }

                            override fun onComplete() {

                            }
                        })
                    }

                    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {

                    }
                })
                // The signature, the local video path and the local cover path are everything the
                // publisher receives for this upload.
                val publishParam = TXUGCPublishTypeDef.TXPublishParam()
                publishParam.signature = signature
                publishParam.videoPath = videoPath
                publishParam.coverPath = coverPath
                videoPublisher.publishVideo(publishParam)
            }

            // A network error on the signature request also hides the dialog, after the base
            // observer's own error handling.
            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialog.hide()
            }
        })
    }

    /**
     * The server message is shown as a toast whatever the status. observer.onNext gets the upload
     * result when the submit succeeds, and observer.onError is called when it fails; onComplete
     * is never called.
     */
    fun videoSubmit(context: Context, result: TXUGCPublishTypeDef.TXPublishResult,
                    observer: DisposableObserver<TXUGCPublishTypeDef.TXPublishResult>) {
        // The publisher's URL fields are renamed to the server's keys videoUrl, videoId and
        // coverUrl.
        val data = mapOf("videoUrl" to result.videoURL,
                "videoId" to result.videoId,
                "coverUrl" to result.coverURL)
        val body = toRequestBody(data)
        val observable = HttpManager.getApiService().videoSubmit(body)

        // Translates the server status for the caller's DisposableObserver. A failed status
        // becomes an Exception carrying the server message, and success passes the original upload
        // result rather than the server response.
        val apiObserver = object : HLBasicObserver<BaseResponse>(context) {
            override fun doNext(t: BaseResponse) {
                super.doNext(t)
                showToast(context, t.message)
                if (t.isStatusSuccess) {
                    observer.onNext(result)
                } else observer.onError(Exception(t.message))
            }

            // Network failures also reach the caller's onError, after the base class has handled
            // them.
            override fun onError(e: Throwable) {
                super.onError(e)
                observer.onError(e)
            }
        }
        toSubscribe(observable, apiObserver)
    }

    fun photoGetList(userId: Long,
                     page: Int = 1,
                     pageSize: Int = 3,
                     observer: HLBasicObserver<BaseListResponse<PhotoInfo>>) {
        val observable = HttpManager.getApiService().photoGetList(userId, page, pageSize)
        toSubscribe(observable, observer)
    }

    fun uploadAlbum(base64: String,
                    observer: HLBasicObserver<BaseDataResponse<String>>) {
        // As in modifyCover, the image is sent as a base64 string in the JSON body, and the
        // response data is a single string.
        val body = toRequestBody(mapOf("base64String" to base64))
        val observable = HttpManager.getApiService().uploadAlbum(body)
        toSubscribe(observable, observer)
    }

    fun imSayHello(ids: List<Long>, observer: BasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf("userIds" to ids))
        val observable = HttpManager.getApiService().imSayHello(body)
        toSubscribe(observable, observer)
    }

    fun notificationList(page: Int, pageSize: Int = 20, observer: HLBasicObserver<BaseListResponse<NotificationInfo>>) {
        // Unlike userList, the paging values go in the JSON body, and pageSize defaults to 20
        // here.
        val body = toRequestBody(mapOf("page" to page, "pageSize" to pageSize))
        val observable = HttpManager.getApiService().notificationList(body)
        toSubscribe(observable, observer)
    }

    fun notificationMarkRead(id: Long) {
        val body = toRequestBody(mapOf("id" to id))
        val observable = HttpManager.getApiService().notificationMarkRead(body)
        // The anonymous observer overrides nothing, so the result is left to HLBasicObserver's
        // default handling and no caller is notified.
        val apiObserver = object : HLBasicObserver<BaseResponse>(HLApplication.instance) {}
        toSubscribe(observable, apiObserver)
    }

    /**
     * Kotlin lets nested objects use the private toSubscribe and toRequestBody of
     * RequestInterface, so these build requests the same way as the top-level methods.
     */
    object Account {
        fun cancellation(observer: BasicObserver<BaseResponse>) {
            // The request still carries a JSON body, serialized from an empty map.
            val body = toRequestBody(mapOf<String, Any>())
            val observable = HttpManager.getApiService().accountCancellation(body)
            toSubscribe(observable, observer)
        }
    }

    object Payment {
        /**
         * Alipay's order data comes back as a single string, whereas the WeChat call returns a
         * structured WeChatPaymentOrderInfo.
         */
        fun alipay(vipId: Long,
                   observer: BasicObserver<BaseDataResponse<String>>) {
            val body = toRequestBody(mapOf("vipId" to vipId))
            val observable = HttpManager.getApiService().paymentAlipay(body)
            toSubscribe(observable, observer)
        }

        fun wechat(vipId: Long,
                   observer: BasicObserver<BaseDataResponse<WeChatPaymentOrderInfo>>) {
            val body = toRequestBody(mapOf("vipId" to vipId))
            val observable = HttpManager.getApiService().paymentWeChat(body)
            toSubscribe(observable, observer)
        }

        fun weChatPayCallback(outTradeNo: String,
                              observer: BasicObserver<BaseDataResponse<UserDetailInfo>>) {
            payCallback(outTradeNo, 2, observer)
        }

        fun aliPayCallback(outTradeNo: String,
                           observer: BasicObserver<BaseDataResponse<UserDetailInfo>>) {
            payCallback(outTradeNo, 1, observer)
        }

        /**
         * Confirms a trade number with the server and returns the refreshed user detail. The
         * channel picks the provider: the wrappers above pass 2 for WeChat and 1 for Alipay.
         */
        private fun payCallback(outTradeNo: String,
                                channel: Int,
                                observer: BasicObserver<BaseDataResponse<UserDetailInfo>>) {
            val body = toRequestBody(mapOf("outTradeNo" to outTradeNo, "channel" to channel))
            val observable = HttpManager.getApiService().payCallback(body)
            toSubscribe(observable, observer)
        }
    }

    fun vipList(observer: BasicObserver<BaseListResponse<VipInfo>>) {
        val observable = HttpManager.getApiService().vipList()
        toSubscribe(observable, observer)
    }

    fun videoShufflePlay(observer: RefreshLoadObserver<BaseListResponse<VideoInfo>>) {
        // The page number is read from the observer itself, so the RefreshLoadObserver's page
        // decides which page is requested.
        val observable = HttpManager.getApiService().videoShufflePlay(observer.page)
        toSubscribe(observable, observer)
    }

    // follow is the current state: false follows the user, true cancels the follow
    fun userFollow(userId: Long, follow: Boolean, observer: HLBasicObserver<BaseResponse>) {
        // Following takes a single followUserId, while cancelling takes a userIds list, so each
        // branch builds its own body shape.
        val observable: Observable<BaseResponse>
        if (!follow) {
            val body = toRequestBody(hashMapOf("followUserId" to userId))
            observable = HttpManager.getApiService().toFollow(body)
        } else {
            val body = toRequestBody(hashMapOf("userIds" to listOf(userId)))
            observable = HttpManager.getApiService().cancelFollow(body)
        }
        toSubscribe(observable, observer)
    }

    /**
     * Unlike userFollow, the flag here is the wanted result. true blocks the user through
     * blackUserId, and false unblocks through a one-element userIds list.
     */
    fun userBlock(userId: Long, block: Boolean, observer: HLBasicObserver<BaseResponse>) {
        val observable: Observable<BaseResponse>
        if (block) {
            val body = toRequestBody(hashMapOf("blackUserId" to userId))
            observable = HttpManager.getApiService().toBlock(body)
        } else {
            val body = toRequestBody(hashMapOf("userIds" to listOf(userId)))
            observable = HttpManager.getApiService().cancelBlock(body)
        }
        toSubscribe(observable, observer)
    }

    fun visit(userId: Long) {
        val body = toRequestBody(mapOf("visitUserId" to userId))
        val observable = HttpManager.getApiService().visit(body)
        // Records a profile visit with a DefaultObserver, so no caller is notified of the outcome.
        toSubscribe(observable, DefaultObserver())
    }

    fun publishAccompany(accompanyType: String,
                         costType: Int,
                         cost: Int,
                         observer: HLBasicObserver<BaseResponse>) {
        val body = toRequestBody(mapOf(
                "accompanyTypeName" to accompanyType,
                "costType" to costType,
                "cost" to cost
        ))
        val observable = HttpManager.getApiService().publishAccompany(body)
        toSubscribe(observable, observer)
    }

    fun reportSubmit(userId: Long,
                     types: List<String>,
                     urls: List<String>,
                     description: String,
                     observer: HLBasicObserver<BaseResponse>) {
        // types and urls are serialized as JSON arrays, sent alongside the reported user id and
        // the description text.
        val body = toRequestBody(hashMapOf("reportUserId" to userId,
                "types" to types,
                "urls" to urls,
                "description" to description))
        val observable = HttpManager.getApiService().reportSubmit(body)
        toSubscribe(observable, observer)
    }

    /**
     * Replaces any file at filePath with the bitmap encoded as PNG. PNG is lossless, so Android
     * ignores the quality value of 90. Failures to open or write the file are only printed, and
     * the method returns normally either way, so videoPublish goes on with that path.
     */
    internal fun saveBitmap(bitmap: Bitmap, filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        try {
            val fileOutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Every body in this object is made by serializing the given map or data object with the
     * framework's toJson and tagging it with the JSON media type.
     */
    private fun toRequestBody(value: Any): RequestBody {
        return value.toJson().toRequestBody(JSON)
    }
}
