/*
 * Runs a home screen with an ad banner above a two-column grid of users that the user can narrow
 * by city and by options from a bottom-sheet filter. All searches share one UserListRequest,
 * userFilter, which the filter dialog, the city chooser and refreshLocation change in place before
 * they trigger a refresh. A pull-to-refresh reloads the banner and the first page, and a load-more
 * asks for the next page. The list observer either keeps the new page number or rolls it back,
 * depending on whether the response succeeded. onViewCreated sets up the title bar first, so the
 * city and sex are already in the filter when initRefreshLayout starts the first refresh.
 */
package com.zalbetix.hl.ui.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.listener.OnBannerClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.UserListAdapter
import com.zalbetix.hl.dip2px
import com.zalbetix.hl.model.Ads
import com.zalbetix.hl.model.District
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.network.request.UserListRequest
import com.zalbetix.hl.ui.WebViewActivity
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity
import com.zalbetix.hl.view.CityChooser
import com.zalbetix.hl.view.CityWheelPicker
import com.zalbetix.hl.view.HomeToolbar
import com.zalbetix.hl.view.UserFilterBottomSheetDialog
import com.zalbetix.hl.withServerUrl
import online.fenvavel.framework.CacheUtils
import online.fenvavel.framework.enums.UserSexType
import online.fenvavel.framework.fragment.BasicFragment
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.CornerImageView
import online.fenvavel.framework.view.ScrollableGridLayoutManager

class HomeFragment : BasicFragment(R.layout.fragment_home), OnRefreshLoadMoreListener {

    internal lateinit var refreshLayout: RefreshLayout
    private lateinit var adapter: UserListAdapter
    private lateinit var filterDialog: UserFilterBottomSheetDialog
    private lateinit var filterIndicator: View
    private lateinit var userList: RecyclerView
    private lateinit var banner: Banner
    internal lateinit var homeToolbar: HomeToolbar

    /**
     * Read from the cache when the fragment is constructed, so construction throws if no user is
     * cached.
     */
    private val currentUser: UserInfo = HLCacheUtils.getUser()!!
    internal var userFilter: UserListRequest = UserListRequest()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The default sex filter comes from the cached user's sex type: 0 when that user is Female
        // and 1 otherwise.
        userFilter.sex = if (currentUser.sexType == UserSexType.Female) 0 else 1

        initTitleBar(view)
        initRefreshLayout(view)
        initBanner(view)
        initUserList(view)
    }

    //region 顶部工具栏
    private fun initTitleBar(view: View) {
        // 筛选指示器
        filterIndicator = view.findViewById<ImageView>(R.id.ic_filter_indicator)

        // 筛选
        filterDialog = UserFilterBottomSheetDialog(this, currentUser.sexType)
            .setOnFilterApplyListener(object : UserFilterBottomSheetDialog.OnFilterApplyListener {
                // Fields are copied one at a time instead of replacing userFilter, so the page and
                // city already in the filter stay as they were. The autoRefresh then restarts from
                // page 1 anyway.
                override fun apply(data: UserListRequest) {
                    // 更新筛选
                    userFilter.sortType = data.sortType
                    userFilter.age = data.age
                    userFilter.accompanyType = data.accompanyType
                    userFilter.cost = data.cost
                    userFilter.isHasVideo = data.isHasVideo
                    userFilter.isIdentityValidation = data.isIdentityValidation
                    userFilter.sex = data.sex

                    // 刷新
                    refreshLayout.autoRefresh()
                }
            }).setOnDismissListener(object : DialogInterface.OnDismissListener {
                // Any way of closing the dialog turns the filter arrow back to its resting angle.
                override fun onDismiss(dialog: DialogInterface) {
                    rotationIndicator(false)
                }
            })

        // 城市
        userFilter.administrativeDivisionCode = currentUser.administrativeDivisionCode

        // Before the toolbar is looked up, the city code defaults to the cached user's.
        // refreshLocation, called at the end of this method, can then replace it with a cached
        // District.
        homeToolbar = view.findViewById<HomeToolbar>(R.id.toolbarLayout)
        // 设置要显示的城市
        homeToolbar.locationFilter.text = currentUser.administrativeDivisionName

        // 点击城市时
        homeToolbar.setOnLocationClickListener(object : HomeToolbar.OnLocationClickListener {
            // Calls refreshLocation before opening the chooser so that the label and code match
            // the latest cached district. A city picked in the chooser then overrides both.
            override fun onLocationClick() {
                // 刷新地点
                refreshLocation()

                // 选择城市
                CityChooser(requireContext()).show(object : CityWheelPicker.OnCitySelectListener {
                    override fun onCitySelected(
                        picker: CityWheelPicker?,
                        provinceText: String,
                        cityText: String,
                        cityId: Long
                    ) {
                        if (provinceText == cityText)
                            homeToolbar.locationFilter.text = provinceText
                        else
                            homeToolbar.locationFilter.text = cityText
                        userFilter.administrativeDivisionCode = cityId

                        // 刷新
                        refreshLayout.autoRefresh()
                    }
                })
            }
        })

        // 初始化筛选按钮
        homeToolbar.setOnFilterClickListener(object : HomeToolbar.OnFilterClickListener {
            override fun onFilterClick() {
                rotationIndicator(true)
                filterDialog.show()
            }
        })

        // 刷新地点
        refreshLocation()
    }

    /**
     * Uses a cached District when one exists. With no District, the code and label stay as they
     * were. With a District whose name is null, the code still changes but the label keeps its old
     * text.
     */
    internal fun refreshLocation() {
        // 地址
        val locationDistrict = CacheUtils.getData(District::class.java)
        userFilter.administrativeDivisionCode =
            locationDistrict?.districtCode ?: userFilter.administrativeDivisionCode

        // 设置要显示的地址
        homeToolbar.locationFilter.text =
            if (locationDistrict == null || locationDistrict.districtName == null)
                homeToolbar.locationFilter.text
            else
                locationDistrict.districtName
    }

    /**
     * The arrow turns to 180 degrees while the filter dialog is open. A dismiss or a refresh turns
     * it back to 0.
     */
    private fun rotationIndicator(rotation: Boolean) {
        if (rotation) {
            filterIndicator.animate().rotation(180f)
        } else {
            filterIndicator.animate().rotation(0f)
        }
    }
    //endregion

    //region 下拉刷新加载更多
    private fun initRefreshLayout(view: View) {
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The listener has to be registered before autoRefresh, because autoRefresh reaches
        // onRefresh through this listener.
        refreshLayout.setOnRefreshLoadMoreListener(this@HomeFragment)
        refreshLayout.autoRefresh()
    }
    //endregion

    //region 广告
    private fun initBanner(view: View) {
        // Banner
        banner = view.findViewById(R.id.banner)
        // The default image is centred inside rather than cropped.
        val defaultImageView: ImageView = banner.findViewById(R.id.bannerDefaultImage)
        defaultImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val ads: ArrayList<Ads> = ArrayList()
        // The banner starts with an empty page list and keeps it until bannerObserver supplies the
        // server's ads.
        banner.setPages(ads, CustomBannerViewHolder(banner)).start()

        banner.setOnBannerClickListener(object : OnBannerClickListener {
            override fun onBannerClick(list: List<Any>, i: Int) {
                // The list holds the pages given to setPages, so each item is an Ads.
                val ad = list[i] as Ads
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("Url", ad.url)
                intent.putExtra("Title", ad.name)
                startActivity(intent)
            }
        })
    }

    /**
     * Throws if the fragment has no activity when a refresh builds this observer. A response
     * without a success status leaves the current pages in place.
     */
    private fun bannerObserver(): HLBasicObserver<BaseListResponse<Ads>> {
        return object : HLBasicObserver<BaseListResponse<Ads>>(activity!!, true) {
            override fun doNext(data: BaseListResponse<Ads>) {
                super.doNext(data)

                if (!data.isStatusSuccess) return

                // Each successful response swaps in a new holder and restarts the banner with the
                // new ads.
                banner.setPages(data.data, CustomBannerViewHolder(banner)).start()
            }
        }
    }

    /**
     * Keeps only the most recently created view in one field. onBind draws into that view, so it
     * depends on createView having run first.
     */
    class CustomBannerViewHolder(private val banner: Banner) : BannerViewHolder<Ads> {

        private lateinit var view: View

        override fun createView(context: Context): View {
            view = LayoutInflater.from(context).inflate(R.layout.banner_item, banner, false)
            return view
        }

        override fun onBind(context: Context, i: Int, data: Ads) {
            // Turns the cover path into a full URL and fades the image in. It falls back to
            // default_banner on error and crops it with 12dp rounded corners.
            Glide.with(context).load(data.cover.withServerUrl()).transition(
                DrawableTransitionOptions.withCrossFade()
            ).error(R.mipmap.default_banner).centerCrop()
                .apply(RequestOptions.bitmapTransform(RoundedCorners(12.dip2px()))).into(
                    view.findViewById<CornerImageView>(R.id.image)
                )
        }
    }
    //endregion

    //region 用户列表
    private fun initUserList(view: View) {
        userList = view.findViewById(R.id.list)

        // The grid has two columns.
        userList.layoutManager = ScrollableGridLayoutManager(context!!, 2, false)

        adapter = UserListAdapter(context!!)
        adapter.setupWithRecyclerView(userList)
        adapter.onItemClickListener = object : BasicItemViewHolder.OnItemClickListener {
            override fun onItemClick(holder: BasicItemViewHolder, position: Int) {
                // Compares the user against a fresh read of the cached user. Tapping your own card
                // opens the personal profile, and any other card passes that UserInfo under
                // "UserInfo".
                val user = adapter.items[position]
                // 是自己
                if (user.id == HLCacheUtils.getUser()!!.id) {
                    startActivity(Intent(activity!!, PersonalProfileActivity::class.java))
                } else {
                    val intent = Intent(activity!!, UserProfileActivity::class.java)
                    intent.putExtra("UserInfo", user)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Each request gets a new observer whose page holds the page number to restore. Example: with
     * userFilter.page at 1, onLoadMore sets observer.page to 1 and userFilter.page to 2. On
     * failure userFilter.page goes back to 1, so the next load-more asks for page 2 again. On
     * success page 2 is kept and the items are appended.
     */
    private fun userInfoObserver(): RefreshLoadObserver<BaseListResponse<UserInfo>> {
        return object : RefreshLoadObserver<BaseListResponse<UserInfo>>(refreshLayout) {
            override fun doNext(data: BaseListResponse<UserInfo>) {
                super.doNext(data)

                if (!data.isStatusSuccess) {
                    // The loadMore flag picks which spinner to stop. Passing false marks that
                    // spinner's attempt as failed.
                    if (loadMore) {
                        refreshLayout.finishLoadMore(false)
                    } else {
                        refreshLayout.finishRefresh(false)
                    }
                    userFilter.page = page
                    return
                }
                // Records the page that succeeded.
                page = userFilter.page

                if (loadMore) {
                    refreshLayout.finishLoadMore()
                    adapter.appendItems(data.data)
                } else {
                    refreshLayout.finishRefresh()
                    // A refresh replaces the whole list, while a load-more only appends to it.
                    adapter.items = data.data.toMutableList()
                }
            }
        }
    }
    //endregion

    //region RefreshLayout

    override fun onResume() {
        super.onResume()

        // Autoplay runs only while the fragment is resumed.
        banner.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()

        banner.stopAutoPlay()
    }

    /**
     * Resets the arrow, reloads the banner and asks for page 1. Both the observer and the filter
     * get 1, so a failed refresh also leaves the filter at page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        rotationIndicator(false)

        // 广告
        RequestInterface.banner(bannerObserver())

        // 列表
        val userInfoRequest = userInfoObserver()
        userInfoRequest.loadMore = false
        userInfoRequest.page = 1
        userFilter.page = 1
        RequestInterface.userSearch(userFilter, userInfoRequest)
    }

    /**
     * The observer remembers the current page before the filter moves on to the next one, so a
     * failed request can undo the increment.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val userInfoRequest = userInfoObserver()
        userInfoRequest.loadMore = true
        userInfoRequest.page = userFilter.page
        userFilter.page = userFilter.page + 1
        RequestInterface.userSearch(userFilter, userInfoRequest)
    }
    //endregion
}
