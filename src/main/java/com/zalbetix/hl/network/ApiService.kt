/*
 * Retrofit description of the server's REST endpoints, turned into a working client by HttpManager
 * through AppClient.retrofit. Each method returns an RxJava Observable that sends its request when
 * subscribed, and Gson reads the JSON result into one of the framework's wrappers: BaseResponse
 * for a status only, BaseDataResponse for one payload, and BaseListResponse for a page of items.
 * POST methods take a RequestBody that the caller builds. The JSON Content-Type and Authorization
 * headers come from NetworkHeaderInterceptor, not from here. Paged GETs fill in page and pageSize
 * defaults when callers omit them.
 */
package com.zalbetix.hl.network

import com.zalbetix.hl.model.Ads
import com.zalbetix.hl.model.District
import com.zalbetix.hl.model.NotificationInfo
import com.zalbetix.hl.model.PhotoInfo
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VerificationCode
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.model.VipInfo
import com.zalbetix.hl.network.response.AccompanyInfoResponse
import com.zalbetix.hl.network.response.CoverResponse
import com.zalbetix.hl.network.response.RegistResult
import com.zalbetix.hl.network.response.RegisteredDataSource
import com.zalbetix.hl.network.response.UserInfoResponse
import com.zalbetix.hl.payment.WeChatPaymentOrderInfo

import io.reactivex.Observable

import okhttp3.RequestBody

import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.network.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * The location goes out as a single query string whose format is up to the caller.
     */
    @GET("Home/GetDistrictByLocation")
    fun getDistrictByLocation(@Query("location") location: String): Observable<BaseDataResponse<District>>

    @POST("User/Login")
    fun login(@Body body: RequestBody): Observable<UserInfoResponse>

    @POST("User/IdentityValidation")
    fun identityValidation(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Regist")
    fun register(@Body body: RequestBody): Observable<BaseDataResponse<RegistResult>>

    /**
     * Unlike most calls, the result type here is RegisteredDataSource itself rather than a
     * framework wrapper.
     */
    @GET("User/RegisteredDataSource")
    fun registeredDataSource(@Query("sexType") sexType: Int): Observable<RegisteredDataSource>

    @POST("User/GetVerificationCode")
    fun sendVerificationCode(@Body body: RequestBody): Observable<BaseDataResponse<VerificationCode>>

    @POST("User/Modify/Cover")
    fun modifyCover(@Body body: RequestBody): Observable<BaseDataResponse<CoverResponse>>

    @POST("User/Modify/NickName")
    fun modifyNickName(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/Sex")
    fun modifySex(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/Appearance")
    fun modifyAppearance(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/JobTitle")
    fun modifyJobTitle(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/AnnualIncome")
    fun modifyAnnualIncome(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/Birthday")
    fun modifyBirthday(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Modify/AdministrativeDivision")
    fun modifyAdministrativeDivision(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * The user id goes in the query string, and the payload is a single UserDetailInfo.
     */
    @GET("User/HomePage")
    fun home(@Query("userId") userId: Long): Observable<BaseDataResponse<UserDetailInfo>>

    @GET("Vip/VipList")
    fun vipList(): Observable<BaseListResponse<VipInfo>>

    @GET("Home/AdsList")
    fun homeAds(): Observable<BaseListResponse<Ads>>

    /**
     * The home user list is a POST, so its filters and paging travel in the body rather than as
     * query parameters; the list result suits RefreshLoadObserver.
     */
    @POST("Home/UserList")
    fun homeUsers(@Body body: RequestBody): Observable<BaseListResponse<UserInfo>>

    @POST("User/ToVisit")
    fun visit(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Follow/ToFollow")
    fun toFollow(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Follow/CancelFollow")
    fun cancelFollow(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Black/ToBlack")
    fun toBlock(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Black/CancelBlack")
    fun cancelBlock(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Cancellation")
    fun accountCancellation(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/RecentVisitor/Delete")
    fun recentVisitorDelete(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * The signature comes back as a plain string in the data field.
     */
    @GET("IM/GetUserSig")
    fun imSig(@Query("userId") userId: Long): Observable<BaseDataResponse<String>>

    @POST("IM/SayHello")
    fun imSayHello(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * Each payment call returns order data for the client: Alipay's as a string, and WeChat's as a
     * WeChatPaymentOrderInfo.
     */
    @POST("Vip/AliPay")
    fun paymentAlipay(@Body body: RequestBody): Observable<BaseDataResponse<String>>

    @POST("Vip/WeiXinPay")
    fun paymentWeChat(@Body body: RequestBody): Observable<BaseDataResponse<WeChatPaymentOrderInfo>>

    @POST("WeiXinPay/Callback")
    fun paymentWeChatCallback(@Body body: RequestBody): Observable<BaseDataResponse<String>>

    @POST("AliPay/Callback")
    fun paymentAlipayCallback(@Body body: RequestBody): Observable<BaseDataResponse<String>>

    /**
     * Unlike the two callback endpoints above, this one returns a UserDetailInfo.
     */
    @POST("Vip/PayCallback")
    fun payCallback(@Body body: RequestBody): Observable<BaseDataResponse<UserDetailInfo>>

    /**
     * Called without page arguments, this asks for page 1 with 3 photos; videoGetList and userList
     * use the same defaults.
     */
    @GET("Photo/GetList")
    fun photoGetList(@Query("userId") userId: Long, @Query("page") page: Int = 1, @Query("pageSize") pageSize: Int = 3): Observable<BaseListResponse<PhotoInfo>>

    @POST("Photo/Submit")
    fun uploadAlbum(@Body body: RequestBody): Observable<BaseDataResponse<String>>

    @GET("Video/GetList")
    fun videoGetList(@Query("userId") userId: Long, @Query("page") page: Int = 1, @Query("pageSize") pageSize: Int = 3): Observable<BaseListResponse<VideoInfo>>

    /**
     * Defaults to one page of up to 100 videos.
     */
    @GET("Video/ShufflePlay")
    fun videoShufflePlay(@Query("page") page: Int = 1, @Query("pageSize") pageSize: Int = 100): Observable<BaseListResponse<VideoInfo>>

    @POST("Video/Submit")
    fun videoSubmit(@Body body: RequestBody): Observable<BaseResponse>

    @GET("Video/GetUploadSignature")
    fun videoSignature(): Observable<BaseDataResponse<String>>

    /**
     * When type is not given, it defaults to 1.
     */
    @GET("User/GetUserList")
    fun userList(@Query("userId") userId: Long, @Query("type") type: Int = 1, @Query("page") page: Int = 1, @Query("pageSize") pageSize: Int = 3): Observable<BaseListResponse<UserInfo>>

    /**
     * Same path as videoSignature, so both methods hit one endpoint.
     */
    @GET("Video/GetUploadSignature")
    fun videoUploadSignature(): Observable<BaseDataResponse<String>>

    @POST("User/Accompany/Publish")
    fun publishAccompany(@Body body: RequestBody): Observable<BaseResponse>

    @POST("User/Accompany/Enter")
    fun userAccompanyEnter(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * Returns a single AccompanyInfoResponse rather than a list wrapper.
     */
    @GET("User/Accompany/GetList")
    fun userAccompanyList(@Query("userId") userId: Long): Observable<BaseDataResponse<AccompanyInfoResponse>>

    @POST("User/Accompany/Delete")
    fun userAccompanyDelete(@Body body: RequestBody): Observable<BaseResponse>

    @POST("Report/Submit")
    fun reportSubmit(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * Notification listing is a POST with its paging in the body.
     */
    @POST("Notification/List")
    fun notificationList(@Body body: RequestBody): Observable<BaseListResponse<NotificationInfo>>

    @POST("Notification/MarkRead")
    fun notificationMarkRead(@Body body: RequestBody): Observable<BaseResponse>

}
