/*
 * Shows one user's videos as a three-column grid of cover images, with pull-to-refresh and paged
 * load-more at 18 videos per request. onCreate reads the UserInfo extra and wires up the adapter,
 * a Glide preloader and the refresh layout. It then calls autoRefresh, which runs onRefresh to
 * load the first page. Both callbacks share the page field: refresh resets it to 1 and replaces
 * the list, while load-more requests page + 1 and advances it only on success. The adapter is also
 * the preloader's model provider, so covers ahead of the scroll position are requested the same
 * way as visible ones.
 */
package com.zalbetix.hl.ui.personal

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.R
import com.zalbetix.hl.withServerUrl
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.view.SquareImageView

import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.view.ScrollableGridLayoutManager
import online.fenvavel.framework.view.ToolbarLayout

class VideoGalleryActivity : BaseActivity(R.layout.activity_video_gallery), OnRefreshLoadMoreListener {

    private lateinit var userInfo: UserInfo
    private lateinit var sizeProvider: ListPreloader.PreloadSizeProvider<VideoInfo>
    private lateinit var preloader: RecyclerViewPreloader<VideoInfo>
    private lateinit var adapter: GalleryAdapter

    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object: ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        // The cast fails if the intent has no UserInfo under this key, so callers must always
        // supply it.
        userInfo = intent.getSerializableExtra("UserInfo") as UserInfo

        adapter = GalleryAdapter(this, userInfo)
        sizeProvider = ViewPreloadSizeProvider<VideoInfo>()
        // Covers are preloaded for up to 10 items past the visible range, one request per item.
        preloader = RecyclerViewPreloader<VideoInfo>(Glide.with(this), adapter, sizeProvider, 10)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.list).layoutManager = ScrollableGridLayoutManager(this, 3, false)
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        findViewById<RecyclerView>(R.id.list).addOnScrollListener(preloader)

        // This triggers onRefresh through the listener set above, so the first page loads without
        // a direct call.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        RequestInterface.videoGetList(userInfo.id,
            1,
            18,
            object : RefreshLoadObserver<BaseListResponse<VideoInfo>>(refreshLayout) {
            override fun doNext(t: BaseListResponse<VideoInfo>) {
                super.doNext(t)
                // The refresh indicator is finished before the status check, so it stops on a
                // failed status as well.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(t.isStatusSuccess())
                if (!t.isStatusSuccess()) {
                    return
                }
                // Resetting here keeps load-more in step: after any successful refresh, the next
                // load asks for page 2.
                this@VideoGalleryActivity.page = 1
                // Assigning through the videos setter both replaces the list and notifies the
                // adapter.
                adapter.videos = t.data.toMutableList()
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page holds the last page already loaded
        RequestInterface.videoGetList(userInfo.id,
            page + 1,
            18,
            object : RefreshLoadObserver<BaseListResponse<VideoInfo>>(refreshLayout) {
            override fun doNext(t: BaseListResponse<VideoInfo>) {
                super.doNext(t)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(t.isStatusSuccess())
                if (!t.isStatusSuccess()) {
                    return
                }
                // The page advances only after a successful response. For example, if page 2 is
                // loaded and the page-3 request fails, page stays 2 and the next attempt asks for
                // page 3 again.
                this@VideoGalleryActivity.page += 1
                adapter.videos.addAll(t.data)
                // addAll changes the list in place and bypasses the setter, so the notify call
                // here is needed.
                adapter.notifyDataSetChanged()
            }
        }.apply { loadMore = true })
    }

    class GalleryAdapter(val context: Context, val userInfo: UserInfo)
            : RecyclerView.Adapter<GalleryViewHolder>(),
                ListPreloader.PreloadModelProvider<VideoInfo> {
        private val inflater = LayoutInflater.from(context)
        private val fullRequest = Glide.with(context).asDrawable().centerCrop()
        /**
         * The setter notifies only when the whole list is replaced, not when its contents change.
         */
        var videos = mutableListOf<VideoInfo>()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
            return GalleryViewHolder(inflater.inflate(R.layout.video_grid_item, parent, false))
        }

        override fun getItemCount(): Int {
            return videos.size
        }

        override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
            val info = videos[position]

            // Attaches the gallery's owner to each video, so the fullscreen screen receives it
            // along with the video.
            info.userInfo = userInfo

            // The click handler reads this tag back to find the item at click time instead of
            // capturing the bound position.
            holder.imageView.tag = position

            fullRequest.load(withServerUrl(info.coverUrl)).into(holder.imageView)

            holder.imageView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    context.startActivity(VideoFullscreenActivity.buildIntent(context, videos[view.tag.toString().toInt()]))
                }
            })
        }

        override fun getPreloadItems(position: Int): MutableList<VideoInfo> {
            // Each adapter position yields exactly one model, so a preload distance of 10 means 10
            // cover requests.
            return videos.subList(position, position + 1)
        }

        override fun getPreloadRequestBuilder(item: VideoInfo): RequestBuilder<Drawable>? {
            // Cloning keeps the shared fullRequest unchanged while each preload gets its own URL.
            // The URL matches the one onBindViewHolder loads.
            return fullRequest.clone().load(withServerUrl(item.coverUrl)).centerCrop()
        }
    }

    class GalleryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.image_view) as SquareImageView
    }
}
