/*
 * Shows the profile of the user cached in HLCacheUtils and lets it be edited: the cover image,
 * album photos, videos, two rows of accompany entries, birthday, location, appearance, annual
 * income, nickname and job title. A pull-to-refresh, started automatically in onCreate, reloads
 * the video, album and accompany sections through RequestInterface, and each response is written
 * straight into fixed slots of the layout. Image picking runs through onActivityResult: a picked
 * source image is cropped with UCrop under a derived request code, and the crop result is then
 * uploaded as Base64. Every edit goes to the server first and, only on a success status, is
 * written into the cached user, which is then stored back into HLCacheUtils.user.
 */
package com.zalbetix.hl.ui.personal

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixmenia.halingooapp.video.MyVideoRecordActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yalantis.ucrop.UCrop
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zalbetix.hl.BR
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.dip2px
import com.zalbetix.hl.model.AccompanyInfo
import com.zalbetix.hl.model.AnnualIncomeType
import com.zalbetix.hl.model.AppearanceType
import com.zalbetix.hl.model.PhotoInfo
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.network.response.AccompanyInfoResponse
import com.zalbetix.hl.network.response.CoverResponse
import com.zalbetix.hl.network.response.RegisteredDataSource
import com.zalbetix.hl.showToast
import com.zalbetix.hl.view.AnnualIncomeTypeChooser
import com.zalbetix.hl.view.AppearanceChooser
import com.zalbetix.hl.view.CityChooser
import com.zalbetix.hl.view.CityWheelPicker
import com.zalbetix.hl.view.DateChooser
import com.zalbetix.hl.view.DateWheelPicker
import com.zalbetix.hl.view.ImageBottomSheetDialog
import com.zalbetix.hl.view.SquareImageView
import com.zalbetix.hl.withServerUrl
import io.itimetraveler.widget.picker.WheelPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.reflect.KMutableProperty1
import kotlinx.android.synthetic.main.activity_personal_profile.*
import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.activity.BaseDataBindingActivity
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.hideInputMethod
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.ToolbarLayout
import unnamed.getBitmap
import unnamed.toBase64

class PersonalProfileActivity : BaseDataBindingActivity(R.layout.activity_personal_profile) {

    /**
     * Read from the cache once, when the activity object is built, and used for the id and sex
     * type of requests and for the layout's data binding.
     */
    lateinit var userInfo: UserInfo
    /**
     * The third wheel of the appearance chooser indexes this list; the picked entry's value is
     * sent to the server and its description is cached.
     */
    lateinit var appearanceType: List<AppearanceType>
    /**
     * The single wheel of the income chooser indexes this list.
     */
    lateinit var annualIncomeType: List<AnnualIncomeType>

    /**
     * The three slot containers income_1, income_2 and income_3, in that order; bindAccompany
     * treats index 0 as the slot that may hold the create card.
     */
    private lateinit var incomeAccompany: List<ViewGroup>
    /**
     * The same three-slot layout for pay_1 to pay_3, filled from playList.
     */
    private lateinit var payAccompany: List<ViewGroup>

    /**
     * HLCacheUtils.user!! throws a NullPointerException when no user is cached, so a cached user
     * must exist before this activity object is created.
     */
    init {
        userInfo = HLCacheUtils.user!!
    }

    /**
     * These codes must stay distinct, because onActivityResult routes on them and sends every code
     * it does not list to the crop branch.
     */
    companion object {
        private const val AlbumRequest = 4
        private const val CoverCropRequest = 1
        private const val CoverRequest = 2
        private const val AccompanyRequest = 5
    }

    /**
     * Only re-fetches the video list, and only when the new intent's "Refresh" extra equals
     * "Video"; a missing or different value leaves the screen unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extra = intent?.getStringExtra("Refresh") ?: ""
        if (extra.isEmpty()) {
            return
        }
        if (extra == "Video") {
            requestVideoList()
        }
    }

    /**
     * Back ends the screen with finish, the same as the toolbar's back button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                finish()
            }
        })

        // The three loads run side by side, but only loadAccompany calls finishRefresh, so the
        // refresh indicator ends when the accompany response or its error arrives, whatever the
        // video and album requests do.
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                loadVideoList()
                loadAlbum()
                loadAccompany()
            }
        })
        // Load-more stays off; every section fills a fixed number of slots.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.autoRefresh()

        // The appearance and income choosers read appearanceType and annualIncomeType. They are
        // assigned only when this response arrives; until then a tap on either row does nothing.
        RequestInterface.registeredDataSource(userInfo.sexType,
            object : BasicObserver<RegisteredDataSource>(this) {
                override fun onNext(t: RegisteredDataSource) {
                    super.onNext(t)
                    appearanceType = t.data.appearanceTypes
                    annualIncomeType = t.data.annualIncomeTypes
                }
            })

        // The list order fixes slot indexes 0 to 2 for bindAccompany.
        incomeAccompany = listOf(findViewById(R.id.income_1), findViewById(R.id.income_2), findViewById(R.id.income_3))
        payAccompany = listOf(findViewById(R.id.pay_1), findViewById(R.id.pay_2), findViewById(R.id.pay_3))

        loadUserData()

        // The video gallery receives both the id and the full UserInfo, while the album gallery
        // below receives only the id.
        btn_user_video.setOnClickListener {
            Intent(this, VideoGalleryActivity::class.java).run {
                putExtra("userId", userInfo.id)
                putExtra("UserInfo", userInfo)
                startActivity(this)
            }
        }

        btn_user_album.setOnClickListener {
            val intent = Intent(this, ImageGalleryActivity::class.java)
            intent.putExtra("userId", userInfo.id)
            startActivity(intent)
        }

        // The sheet is given CoverCropRequest; a result under that code is cropped in
        // onActivityResult and comes back as CoverRequest.
        cover.setOnClickListener {
            it.hideInputMethod()
            ImageBottomSheetDialog(this, CoverCropRequest).show()
        }
    }

    /**
     * Uploads the cropped cover as Base64; on a success status the cover value returned by the
     * server replaces the cached user's cover, and the user is stored back into HLCacheUtils.
     */
    private fun modifyCover(base64: String) {
        RequestInterface.modifyCover(base64, object :
            HLBasicObserver<BaseDataResponse<CoverResponse>>(this, true) {
            override fun doNext(t: BaseDataResponse<CoverResponse>) {
                super.doNext(t)
                showToast(t.message)
                if (t.isStatusSuccess) {
                    HLCacheUtils.user!!.run {
                        cover = t.data!!.cover
                        HLCacheUtils.user = this
                    }
                }
            }
        })
    }

    /**
     * Uploads one album photo as Base64. When doNext runs, image_1 is reset to bg_take_video,
     * t.data is loaded into image_2, and the loading dialog that onActivityResult opened is
     * hidden. autoRefresh then reloads all three sections, so the slots are redrawn from the
     * server's list.
     */
    private fun uploadAlbum(base64: String) {
        RequestInterface.uploadAlbum(base64, object :
            HLBasicObserver<BaseDataResponse<String>>(this) {
            override fun doNext(t: BaseDataResponse<String>) {
                super.doNext(t)
                showToast(t.message)
                findViewById<SquareImageView>(R.id.image_1).setImageResource(R.mipmap.bg_take_video)

                Glide.with(findViewById<SquareImageView>(R.id.image_2))
                    .load(t.data)
                    .transform(CenterCrop(), RoundedCorners(dip2px(6)))
                    .into(findViewById(R.id.image_2))

                refresh_layout.autoRefresh()
                LoadingDialog.hide()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped here, so none of the branches below runs for
        // it.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // The second step of the cover flow: the crop output is shown in cover and then
            // uploaded.
            CoverRequest -> {
                LoadingDialog.show(this, "正在处理...")
                // Both caches are skipped, so Glide decodes what the crop output file holds now
                // rather than a cached entry for that URI.
                Glide.with(cover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(UCrop.getOutput(data!!))
                    .into(object : BitmapImageViewTarget(cover) {
                        // The superclass first displays the decoded bitmap, and then it is
                        // uploaded; a null resource uploads nothing.
                        override fun setResource(resource: Bitmap?) {
                            super.setResource(resource)
                            if (resource != null) {
                                modifyCover(resource.toBase64())
                            }
                        }

                        // A non-null drawable set on this target is also uploaded, converted with
                        // the drawable overload of toBase64.
                        override fun setDrawable(drawable: Drawable?) {
                            super.setDrawable(drawable)
                            if (drawable != null) {
                                modifyCover(drawable.toBase64())
                            }
                        }
                    })
            }
            // The album flow. Before the upload, the photo now in image_2, whose URL loadAlbum
            // keeps in its tag, is drawn into image_3, so the existing photo appears moved one
            // slot along while the upload runs. An empty or missing tag skips this step.
            AlbumRequest -> {
                LoadingDialog.show(this, "正在处理...")
                if (findViewById<SquareImageView>(R.id.image_2).tag?.toString().isNullOrEmpty().not()) {
                    Glide.with(this)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .load(findViewById<SquareImageView>(R.id.image_2).tag.toString())
                        .transform(CenterCrop(), RoundedCorners(dip2px(6)))
                        .into(findViewById(R.id.image_3))
                }
                // With no data URI in the result, the picture is read from PhotoUtils.tmpFile;
                // getBitmap(1080) decodes it before it is encoded as Base64.
                val uri = data?.data ?: Uri.fromFile(PhotoUtils.tmpFile)
                uploadAlbum(uri.getBitmap(1080).toBase64())
            }
            // bindAccompany starts the publish screen for a result; a RESULT_OK from it reloads
            // all sections.
            AccompanyRequest -> {
                refresh_layout.autoRefresh()
            }
            else -> {
                // Any other code is treated as a picked source image and passed to UCrop. The old
                // crop file is deleted first, so the crop output file holds only the new crop.
                if (PhotoUtils.cropFile.exists()) {
                    PhotoUtils.cropFile.delete()
                }
                val sourceUri = data?.data ?: Uri.fromFile(PhotoUtils.tmpFile)
                val ucrOptions = UCrop.Options()
                ucrOptions.setToolbarColor(resources.getColor(R.color.colorPrimary, theme))
                ucrOptions.setStatusBarColor(resources.getColor(R.color.colorPrimary, theme))
                ucrOptions.setRootViewBackgroundColor(resources.getColor(R.color.colorPrimary, theme))
                ucrOptions.setHideBottomControls(true)
                // The crop frame is 4:3 and the output is at most 960x720 pixels, which is also
                // 4:3 (960 / 720 = 4 / 3).
                ucrOptions.withAspectRatio(4F, 3F)
                ucrOptions.withMaxResultSize(960, 720)

                // Maps the pick code to the code the crop result returns under: 1
                // (CoverCropRequest) becomes 2 (CoverRequest), and any other code becomes 4
                // (AlbumRequest). A pick under code 1 therefore reaches onActivityResult twice:
                // first in this branch, then in the CoverRequest branch.
                val cropRequest = when (requestCode) {
                    CoverCropRequest -> CoverRequest
                    else -> AlbumRequest
                }
                val destinationUri = Uri.fromFile(PhotoUtils.cropFile)
                UCrop.of(sourceUri, destinationUri)
                    .withOptions(ucrOptions)
                    .start(this, cropRequest)
            }
        }
    }

    /**
     * Fetches both accompany lists in one request, filling incomeAccompany from incomeList and
     * payAccompany from playList. The refresh is finished as successful only when the status is
     * success and data is present; an error finishes it as failed.
     */
    private fun loadAccompany() {
        RequestInterface.userAccompanyList(userInfo.id, object :
            HLBasicObserver<BaseDataResponse<AccompanyInfoResponse>>(this) {
            override fun doNext(t: BaseDataResponse<AccompanyInfoResponse>) {
                super.doNext(t)
                refresh_layout.finishRefresh(t.isStatusSuccess && t.data != null)
                t.data?.run {
                    if (t.isStatusSuccess) {
                        val layoutInflater = LayoutInflater.from(context)

                        bindAccompany(layoutInflater, incomeAccompany, "陪我玩", incomeList)
                        bindAccompany(layoutInflater, payAccompany, "陪你玩", playList)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                refresh_layout.finishRefresh(false)
            }
        })
    }

    /**
     * Fills one row of three slot containers from items, with offset marking how many leading
     * slots are taken by the create card.
     */
    private fun bindAccompany(
        inflater: LayoutInflater,
        parentGroup: List<ViewGroup>,
        type: String,
        items: List<AccompanyInfo>
    ) {
        // With fewer than three items, slot 0 becomes the create card and offset is 1. Two items
        // give slot 0 the card, slot 1 items[0] and slot 2 items[1]; one item leaves slot 2 empty.
        // With three or more items, offset is 0, slots 0 to 2 show items 0 to 2, and any further
        // items are not shown.
        var offset = 0
        if (items.size < 3) {
            offset = 1
            val v = layoutInflater.inflate(R.layout.v_create_accompany_info, parentGroup[0], false)
            // The card's label depends on which row's type string was passed in.
            v.findViewById<TextView>(R.id.accompany_type).text = if (type == "陪我玩") "送你红包" else "送我红包"
            // The row's type string is kept in the slot tag and read back by the click listener as
            // the "AccompanyType" extra. When a later refresh fills slot 0 with an item, the loop
            // replaces both the tag and the listener.
            parentGroup[0].tag = type
            parentGroup[0].removeAllViewsInLayout()
            parentGroup[0].addView(v)
            parentGroup[0].setOnClickListener {
                Intent(this, AccompanyPublishActivity::class.java).run {
                    putExtra("AccompanyType", it.tag.toString())
                    // The screen is started for a result, so a successful publish comes back as
                    // AccompanyRequest and triggers a refresh.
                    startActivityForResult(this, AccompanyRequest)
                }
            }
        } else {
            // In a full row, slot 0 loses its background and its create click; the loop below then
            // fills it with items[0].
            parentGroup[0].setBackgroundResource(android.R.color.transparent)
            parentGroup[0].setOnClickListener(null)
        }
        (offset until 3).forEach { index ->
            val itemGroup = parentGroup[index]
            // Each slot is cleared on every pass, so a refresh never adds a second card to a slot.
            itemGroup.removeAllViewsInLayout()
            // Slots past the last item keep no child views, tag or click.
            if (index - offset < items.size) {
                val accompanyInfo = items[index - offset]
                val dataBinding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.v_accompany_info, itemGroup, false)
                dataBinding.setVariable(BR.Item, accompanyInfo)
                // Every card bound here is marked selected and has join_accompany hidden.
                dataBinding.root.isSelected = true
                dataBinding.root.findViewById<TextView>(R.id.join_accompany).visibility = View.GONE

                itemGroup.addView(dataBinding.root)
                // The slot tag carries the AccompanyInfo that onAccompanyClick casts back.
                itemGroup.tag = accompanyInfo
                itemGroup.setOnClickListener { onAccompanyClick(it) }
            } else {
                itemGroup.tag = null
                itemGroup.setOnClickListener(null)
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the tapped entry by its id. The cast holds because
     * bindAccompany sets this listener only on slots whose tag it has just set to an
     * AccompanyInfo. The delete response shows its message and triggers a refresh, and the dialog
     * is dismissed in onComplete.
     */
    private fun onAccompanyClick(view: View) {
        val accompanyInfo = view.tag as AccompanyInfo

        AlertDialog.Builder(this)
            .setTitle("删除")
            .setMessage("是否删除？")
            .setPositiveButton(R.string.confirm) { dialog, _ ->

                RequestInterface.userAccompanyDelete(accompanyInfo.id, object : HLBasicObserver<BaseResponse>(this) {
                    override fun doNext(t: BaseResponse) {
                        super.doNext(t)
                        showToast(t.message)
                        refresh_layout.autoRefresh()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dialog.dismiss()
                    }
                })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * video_1 is reset on each refresh, and its click listener is set again, replacing the
     * previous one. The click asks for the camera and storage permission groups, opens
     * MyVideoRecordActivity only when they are granted, and otherwise shows a toast.
     */
    private fun loadVideoList() {

        findViewById<SquareImageView>(R.id.video_1).setImageResource(R.mipmap.bg_take_video)
        findViewById<SquareImageView>(R.id.video_1)
            .setOnClickListener {
                AndPermission
                    .with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted {
                        val intent = Intent(this, MyVideoRecordActivity::class.java)
                        intent.putExtra("record_config_aspect_ratio", 0)
                        intent.putExtra("record_config_recommend_quality", 2)
                        startActivity(intent)
                    }
                    .onDenied {
                        showToast("禁止权限会导致功能不能照常使用")
                    }
                    .start()
            }

        requestVideoList()
    }

    /**
     * Shows at most the first two videos: index 0 goes to video_2 with video_2_cover, and index 1
     * goes to video_3 with video_3_cover. The null check skips every later index.
     */
    private fun requestVideoList() {
        RequestInterface.videoGetList(userInfo.id, observer = object :
            HLBasicObserver<BaseListResponse<VideoInfo>>(this) {
            override fun doNext(t: BaseListResponse<VideoInfo>) {
                super.doNext(t)
                if (!t.isStatusSuccess) return
                t.data.indices.forEach {
                    val video = when (it) {
                        0 -> findViewById<SquareImageView>(R.id.video_2)
                        1 -> findViewById(R.id.video_3)
                        else -> null
                    }
                    val cover = when (it) {
                        0 -> findViewById<ImageView>(R.id.video_2_cover)
                        1 -> findViewById(R.id.video_3_cover)
                        else -> null
                    }
                    if (video == null || cover == null) return@forEach

                    val videoInfo = t.data[it]
                    // The cover overlay carries the VideoInfo, so its click can attach this user
                    // and open fullscreen playback.
                    cover.tag = videoInfo
                    cover.visibility = View.VISIBLE
                    cover.setOnClickListener { v ->
                        val info = v.tag as VideoInfo
                        info.userInfo = userInfo
                        startActivity(VideoFullscreenActivity.buildIntent(context, info))
                    }

                    // A cover URL that fails to load shows default_cover instead.
                    Glide.with(this@PersonalProfileActivity)
                        .load(videoInfo.coverUrl.withServerUrl())
                        .transform(CenterCrop(), RoundedCorners(dip2px(6)))
                        .error(R.mipmap.default_cover)
                        .into(video)
                }
            }
        })
    }

    /**
     * image_1 is reset on every refresh, and its click opens the picker sheet with AlbumRequest,
     * so the result comes back through onActivityResult.
     */
    private fun loadAlbum() {
        // 上传影集
        Glide.with(this)
            .load(R.mipmap.bg_take_video)
            .transform(CenterCrop(), RoundedCorners(dip2px(6)))
            .error(R.mipmap.default_cover)
            .into(findViewById(R.id.image_1))
        findViewById<SquareImageView>(R.id.image_1).setOnClickListener {
            ImageBottomSheetDialog(this, AlbumRequest).show()
        }

        // The first two photos go to image_2 and image_3, and later ones are ignored.
        RequestInterface.photoGetList(userInfo.id, observer = object :
            HLBasicObserver<BaseListResponse<PhotoInfo>>(this) {
            override fun doNext(t: BaseListResponse<PhotoInfo>) {
                super.doNext(t)
                if (!t.isStatusSuccess) return
                t.data.indices.forEach {
                    val image = when (it) {
                        0 -> findViewById<SquareImageView>(R.id.image_2)
                        1 -> findViewById(R.id.image_3)
                        else -> null
                    }
                    if (image == null) return@forEach

                    // The full URL is kept in the tag for two readers: this click, which opens
                    // fullscreen, and the move into image_3 that onActivityResult makes before an
                    // upload.
                    image.tag = t.data[it].photoUrl.withServerUrl()
                    image.setOnClickListener { v ->
                        startActivity(GalleryFullscreenActivity.buildIntent(this@PersonalProfileActivity, v.tag.toString()))
                    }

                    Glide.with(this@PersonalProfileActivity)
                        .load(t.data[it].photoUrl.withServerUrl())
                        .transform(CenterCrop(), RoundedCorners(dip2px(6)))
                        .error(R.mipmap.default_video)
                        .into(image)
                }
            }
        })
    }

    /**
     * Binds userInfo to the layout, then attaches the editors. Each editor works in the same
     * order: it updates the visible text at once, sends the change, and writes the new value into
     * the cached user only on a success status.
     */
    private fun loadUserData() {
        dataBinding.setVariable(BR.Item, userInfo)

        //找到TextView的ID
        val birthday = findViewById<TextView>(R.id.birthday)
        birthday.setOnClickListener {
            it.hideInputMethod()
            DateChooser(this).show(object : DateWheelPicker.OnDateChangedListener {
                override fun onDateChanged(view: DateWheelPicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    val calendar: Calendar = Calendar.getInstance()
                    // The picker month is 0-based like Calendar's. For example, year 1990, month 2,
                    // day 15 gives Calendar.MARCH and formats as 1990-03-15.
                    calendar.set(year, monthOfYear, dayOfMonth)
                    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = dateFormat.format(calendar.time)
                    birthday.text = date
                    // Age is the current calendar year minus the picked year, with no check of
                    // month or day. For example, a year picked thirty years before the current one
                    // gives 30 for the whole year, whether or not the birthday has passed.
                    val age = Calendar.getInstance().get(Calendar.YEAR) - year
                    RequestInterface.modifyBirthday(date, object : HLBasicObserver<BaseResponse>(this@PersonalProfileActivity) {
                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)
                            showToast(t.message)
                            if (t.isStatusSuccess) {
                                HLCacheUtils.user!!.run {
                                    this.birthday = date
                                    this.age = age
                                    HLCacheUtils.user = this
                                }
                            }
                        }
                    })
                }
            })
        }

        val administrativeDivision = findViewById<TextView>(R.id.location)
        administrativeDivision.setOnClickListener {
            it.hideInputMethod()
            CityChooser(this).show(object : CityWheelPicker.OnCitySelectListener {
                override fun onCitySelected(view: CityWheelPicker?, province: String, city: String, cityCode: Long) {
                    // Only the city name is shown and cached; the server receives cityCode, and
                    // province is not used.
                    administrativeDivision.text = city
                    RequestInterface.modifyAdministrativeDivision(cityCode, object : HLBasicObserver<BaseResponse>(this@PersonalProfileActivity) {
                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)
                            showToast(t.message)
                            if (t.isStatusSuccess) {
                                HLCacheUtils.user!!.run {
                                    administrativeDivisionCode = cityCode
                                    administrativeDivisionName = city
                                    HLCacheUtils.user = this
                                }
                            }
                        }
                    })
                }
            })
        }

        val appearance = findViewById<TextView>(R.id.appearance)
        appearance.setOnClickListener {
            it.hideInputMethod()
            if (!::appearanceType.isInitialized) return@setOnClickListener
            AppearanceChooser(this, userInfo.sexType, appearanceType)
                .show(object : WheelPicker.OnItemSelectedListener {
                    override fun onItemSelected(picker: WheelPicker, indexes: IntArray) {
                        // The wheels map by index: 0 to the height table, 1 to the weight table, 2
                        // to appearanceType. A height of 170 and a weight of 60 show as
                        // "170cm-60kg-" followed by the type description. The server receives the
                        // type's value as an Int, while the cache stores its description.
                        val height = AppearanceChooser.appearanceHeight[indexes[0]].toInt()
                        val weight = AppearanceChooser.appearanceWeight[indexes[1]].toInt()
                        val type = appearanceType[indexes[2]]
                        appearance.text = "${height}cm-${weight}kg-${type.description}"

                        RequestInterface.modifyAppearance(height, weight, type.value.toInt(), object : HLBasicObserver<BaseResponse>(this@PersonalProfileActivity) {
                            override fun doNext(t: BaseResponse) {
                                super.doNext(t)
                                showToast(t.message)
                                if (t.isStatusSuccess) {
                                    HLCacheUtils.user!!.run {
                                        this.appearance.height = height
                                        this.appearance.weight = weight
                                        this.appearance.appearanceType = type.description
                                        HLCacheUtils.user = this
                                    }
                                }
                            }
                        })
                    }
                })
        }

        val annual = findViewById<TextView>(R.id.annual_income)
        annual.setOnClickListener {
            it.hideInputMethod()
            if (!::annualIncomeType.isInitialized) return@setOnClickListener
            AnnualIncomeTypeChooser(this, annualIncomeType)
                .show(object : WheelPicker.OnItemSelectedListener {
                    override fun onItemSelected(picker: WheelPicker, indexes: IntArray) {
                        // The type's value is sent as an Int, while the label and the cache keep
                        // its description.
                        val type = annualIncomeType[indexes[0]]    //年收入值格式
                        annual.text = type.description

                        RequestInterface.modifyAnnualIncome(type.value.toInt(), object : HLBasicObserver<BaseResponse>(this@PersonalProfileActivity) {
                            override fun doNext(t: BaseResponse) {
                                super.doNext(t)
                                showToast(t.message)
                                if (t.isStatusSuccess) {
                                    HLCacheUtils.user!!.run {
                                        this.annualIncome = type.description
                                        HLCacheUtils.user = this
                                    }
                                }
                            }
                        })
                    }
                })
        }

        // Nickname and job title share one save path; the property reference picks which cached
        // field is compared and updated.
        sendWhenEdited(findViewById(R.id.nick_name), UserInfo::nickName, RequestInterface::modifyNickName)
        sendWhenEdited(findViewById(R.id.job_title), UserInfo::jobTitle, RequestInterface::modifyJobTitle)
    }

    /**
     * Sends the field's text once the user finishes an edit: the field loses focus or its keyboard
     * action is pressed. A text equal to the cached value is not sent.
     */
    private fun sendWhenEdited(
        field: EditText,
        property: KMutableProperty1<UserInfo, String>,
        modify: (String, HLBasicObserver<BaseResponse>) -> Unit
    ) {
        fun send() {
            val value = field.text.toString()
            // The text is compared with the current cache rather than userInfo, so once a save has
            // succeeded the same text is not sent again, and a field that loses focus unchanged
            // sends nothing.
            if (value == property.get(HLCacheUtils.user!!)) return
            modify(value, object : HLBasicObserver<BaseResponse>(this) {
                override fun doNext(t: BaseResponse) {
                    super.doNext(t)
                    showToast(t.message)
                    if (t.isStatusSuccess) {
                        HLCacheUtils.user!!.run {
                            property.set(this, value)
                            HLCacheUtils.user = this
                        }
                    }
                }
            })
        }
        // Losing focus covers a field left by tapping elsewhere; the editor action below covers
        // the keyboard button.
        field.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) send() }
        field.setOnEditorActionListener { view, _, _ ->
            view.hideInputMethod()
            send()
            // Returning true consumes the action, so the keyboard's default handling of it does
            // not also run.
            true
        }
    }

}
