/*
 * Shows one user's photos in a three-column grid with pull-to-refresh and paging, 18 photos per
 * request. Opening the screen triggers a refresh. onRefresh fetches page 1 and replaces the
 * adapter's list, while onLoadMore fetches the page after `page` and appends it. `page` advances
 * only after a successful response. GalleryAdapter binds each cell through a shared Glide request
 * and opens GalleryFullscreenActivity on tap. It also serves as the model provider for a
 * RecyclerViewPreloader that fetches images ahead of scrolling.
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
import com.zalbetix.hl.model.PhotoInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.withServerUrl
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.view.ScrollableGridLayoutManager
import online.fenvavel.framework.view.ToolbarLayout

class ImageGalleryActivity : BaseActivity(R.layout.activity_image_gallery),
    OnRefreshLoadMoreListener {

    private lateinit var adapter: GalleryAdapter
    private lateinit var sizeProvider: ListPreloader.PreloadSizeProvider<PhotoInfo>
    private lateinit var preloader: RecyclerViewPreloader<PhotoInfo>
    /**
     * Taken from the "userId" extra. It falls back to 0 when the extra is absent.
     */
    private var userId: Long = 0
    /**
     * The last page loaded successfully, counted from 1. onLoadMore asks for the page after it.
     */
    private var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object :
            ToolbarLayout.OnBackClickListener {

            override fun onBackClick() {

                onBackPressed()
            }
        })

        userId = intent.getLongExtra("userId", 0)

        adapter = GalleryAdapter(this@ImageGalleryActivity)
        sizeProvider = ViewPreloadSizeProvider()
        // The final argument is Glide's maximum preload count, so at most 10 items ahead of the
        // visible range are prefetched.
        preloader = RecyclerViewPreloader(
            Glide.with(this@ImageGalleryActivity),
            adapter,
            sizeProvider,
            10
        )

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.list).layoutManager =
            ScrollableGridLayoutManager(this@ImageGalleryActivity, 3, false)
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        findViewById<RecyclerView>(R.id.list).addOnScrollListener(preloader)

        // Starting a refresh here calls onRefresh, which loads the first page when the screen
        // opens.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * A successful refresh resets `page` to 1 and replaces the list through the adapter's setter,
     * which redraws the grid. A failed refresh keeps the old list and page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        RequestInterface.photoGetList(
            userId,
            1,
            18,
            object : RefreshLoadObserver<BaseListResponse<PhotoInfo>>(refreshLayout) {

                override fun doNext(t: BaseListResponse<PhotoInfo>) {
                    super.doNext(t)

                    // The response status is passed on so the refresh header can end as success or
                    // failure.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(
                        t.isStatusSuccess()
                    )

                    if (!t.isStatusSuccess()) {
                        return
                    }

                    this@ImageGalleryActivity.page = 1
                    adapter.photos = t.data.toMutableList()
                }
            })
    }

    /**
     * With page at 2, this requests page 3. On success page becomes 3; on failure it stays at 2,
     * so the next load asks for page 3 again. The observer is marked as a load-more before it is
     * passed in.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        RequestInterface.photoGetList(
            userId,
            page + 1,
            18,
            object : RefreshLoadObserver<BaseListResponse<PhotoInfo>>(refreshLayout) {

                override fun doNext(t: BaseListResponse<PhotoInfo>) {
                    super.doNext(t)

                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(
                        t.isStatusSuccess()
                    )

                    if (!t.isStatusSuccess()) {
                        return
                    }

                    this@ImageGalleryActivity.page += 1
                    // addAll changes the list in place and bypasses the setter's notify, so the
                    // explicit notifyDataSetChanged below is needed.
                    adapter.photos.addAll(t.data)
                    adapter.notifyDataSetChanged()
                }
            }.apply { loadMore = true })
    }

    class GalleryAdapter(val context: Context) : RecyclerView.Adapter<GalleryViewHolder>(),
        ListPreloader.PreloadModelProvider<PhotoInfo> {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * A centre-cropped drawable request built once and reused for every bind. The preloader
         * works on clones of it.
         */
        private val fullRequest: RequestBuilder<Drawable>

        /**
         * Assigning a new list redraws everything. Changing the list in place does not, so callers
         * must notify themselves.
         */
        var photos: MutableList<PhotoInfo> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        init {

            fullRequest = Glide.with(context)
                .asDrawable()
                .centerCrop()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {

            return GalleryViewHolder(inflater.inflate(R.layout.photo_grid_item, parent, false))
        }

        override fun getItemCount(): Int {
            return photos.size
        }

        override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {

            val item = photos.get(position)

            // The full URL is stored on the view and read back when the view is clicked. The
            // listener therefore opens whatever photo is bound at click time, even after the
            // holder has been recycled.
            holder.imageView.tag = item.photoUrl.withServerUrl()

            fullRequest
                .load(item.photoUrl.withServerUrl())
                .into(holder.imageView)

            holder.imageView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {

                    context.startActivity(
                        GalleryFullscreenActivity.buildIntent(
                            context,
                            view.tag.toString()
                        )
                    )
                }
            })
        }

        /**
         * Each position stands for exactly one photo. For example, position 5 yields the range
         * from 5 to 6, which holds one item.
         */
        override fun getPreloadItems(position: Int): List<PhotoInfo> {
            return photos.subList(position, position + 1)
        }

        override fun getPreloadRequestBuilder(item: PhotoInfo): RequestBuilder<*>? {
            // The shared builder is cloned so that loading a URL here leaves the instance used for
            // binding unchanged. The URL and crop match the bind request, so the bind can reuse
            // what was preloaded.
            return fullRequest.clone().load(item.photoUrl.withServerUrl()).centerCrop()
        }
    }

    class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: AppCompatImageView

        init {

            // The image view is looked up once per holder instead of on every bind.
            imageView = itemView.findViewById(R.id.image_view)
        }
    }
}
