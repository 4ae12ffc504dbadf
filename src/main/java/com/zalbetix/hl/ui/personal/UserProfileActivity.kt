/*
 * Shows another user's profile from a UserInfo passed in the launching intent, binds it to the
 * layout, and then sends requests for that user's videos, photos and accompany lists, plus a visit
 * call and a home lookup that replaces the profile data. Toolbar callbacks handle going back, a
 * "more" dialog that closes the screen after a successful operation, opening a chat, and toggling
 * follow. Each list response fills at most three fixed slots in the layout. Tapping a slot opens a
 * fullscreen viewer or, for accompany entries, a confirmation dialog that sends an enter request.
 * The userInfo field is read by almost every handler, so it must be assigned before the load calls
 * run.
 */
package com.zalbetix.hl.ui.personal

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.bumptech.glide.Glide
import com.zalbetix.hl.BR
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.R
import com.zalbetix.hl.im.IMManager
import com.zalbetix.hl.model.AccompanyInfo
import com.zalbetix.hl.model.PhotoInfo
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.network.response.AccompanyInfoResponse
import com.zalbetix.hl.showToast
import com.zalbetix.hl.withServerUrl
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.view.ProfileOperateDialog
import com.zalbetix.hl.view.UserProfileToolbar

import online.fenvavel.framework.activity.BaseDataBindingActivity
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.network.BaseResponse
import online.fenvavel.framework.view.CornerImageView
import online.fenvavel.framework.view.ToolbarLayout

class UserProfileActivity : BaseDataBindingActivity(R.layout.activity_user_fragment) {

    /**
     * Assigned from the intent extra in onCreate and replaced by the home response. Click handlers
     * read it when tapped, so taps after the home response see the refreshed object.
     */
    private lateinit var userInfo: UserInfo
    /**
     * Holds the containers income_1, income_2 and income_3 in that order. bindAccompany puts
     * incomeList item i into element i.
     */
    private lateinit var incomeAccompany: List<ViewGroup>
    /**
     * Holds the containers pay_1, pay_2 and pay_3, filled from playList in the same index order as
     * incomeAccompany.
     */
    private lateinit var payAccompany: List<ViewGroup>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These toolbar listeners are registered before userInfo is assigned. That works because
        // they read userInfo only when clicked, and that can only happen after onCreate has
        // finished.
        findViewById<UserProfileToolbar>(R.id.toolbarLayout).setOnBackClickListener(object :
            ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }

        })
        findViewById<UserProfileToolbar>(R.id.toolbarLayout).setOnMoreClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog is handed this observer for whatever operation it performs. A toast
                // shows the server message, and finish() runs only when the response status is
                // success.
                ProfileOperateDialog(
                    this@UserProfileActivity,
                    userInfo,
                    object : HLBasicObserver<BaseResponse>(this@UserProfileActivity) {
                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)
                            showToast(this@UserProfileActivity, t.message)
                            if (t.isStatusSuccess) {
                                finish()
                            }
                        }
                    }).show()
            }
        })
        findViewById<UserProfileToolbar>(R.id.toolbarLayout).setOnChatClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The result of IMManager.chatWith is passed to ChatActivity as the "ChatInfo"
                // extra, beside the profile under "UserInfo". The intent is built from the
                // application instance, and FLAG_ACTIVITY_NEW_TASK is added to it.
                val chatInfo = IMManager.chatWith(userInfo.id.toString(), userInfo.nickName)
                val intent = Intent(HLApplication.instance, ChatActivity::class.java)
                intent.putExtra("UserInfo", userInfo)
                intent.putExtra("ChatInfo", chatInfo)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })
        findViewById<UserProfileToolbar>(R.id.toolbarLayout).setOnFollowClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Sends the toolbar's current follow flag with the request. The toolbar toggles
                // only after a successful response, so a failed call leaves the button as it was.
                RequestInterface.userFollow(
                    userInfo.id,
                    findViewById<UserProfileToolbar>(R.id.toolbarLayout).follow,
                    object : HLBasicObserver<BaseResponse>(this@UserProfileActivity) {
                        override fun doNext(t: BaseResponse) {
                            super.doNext(t)
                            if (t.isStatusSuccess) {
                                findViewById<UserProfileToolbar>(R.id.toolbarLayout).toggleFollow()
                            }

                        }
                    })
            }
        })
        // The launcher must supply a UserInfo under the "UserInfo" key. The non-null cast throws
        // if the extra is missing or has another type.
        userInfo = intent.getSerializableExtra("UserInfo") as UserInfo
        findViewById<UserProfileToolbar>(R.id.toolbarLayout).setFollow(userInfo.isFollowing == 1)
        dataBinding.setVariable(BR.Item, userInfo)

        // The list positions matter, because bindAccompany maps item index 0, 1 and 2 onto these
        // positions directly.
        this@UserProfileActivity.incomeAccompany = listOf(
            findViewById(R.id.income_1),
            findViewById(R.id.income_2),
            findViewById(R.id.income_3)
        )
        this@UserProfileActivity.payAccompany = listOf(
            findViewById(R.id.pay_1),
            findViewById(R.id.pay_2),
            findViewById(R.id.pay_3)
        )

        // Each load reads userInfo.id, so these calls must stay after the assignment from the
        // intent. They use the intent's id, not the one from the home response.
        loadVideoList()
        loadAlbum()
        loadAccompany()

        findViewById<LinearLayout>(R.id.btn_user_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@UserProfileActivity, VideoGalleryActivity::class.java)
                intent.putExtra("userId", userInfo.id)
                intent.putExtra("UserInfo", userInfo)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.btn_user_album).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@UserProfileActivity, ImageGalleryActivity::class.java)
                intent.putExtra("userId", userInfo.id)
                startActivity(intent)
            }

        })
        // visit is called with only the user id and no observer, so its result is never handled
        // here.
        RequestInterface.visit(userInfo.id)
        // On success, the profile is swapped for the server's copy and both the follow state and
        // the binding are refreshed. The !! throws if a successful response carries no data.
        RequestInterface.home(userInfo.id, object :
            HLBasicObserver<BaseDataResponse<UserDetailInfo>>(this) {
            override fun doNext(t: BaseDataResponse<UserDetailInfo>) {
                super.doNext(t)
                if (t.isStatusSuccess) {
                    this@UserProfileActivity.userInfo = t.data!!.userInfo
                    findViewById<UserProfileToolbar>(R.id.toolbarLayout).setFollow(this@UserProfileActivity.userInfo.isFollowing == 1)
                    this@UserProfileActivity.dataBinding.setVariable(BR.Item, userInfo)
                }
            }
        })
    }

    /**
     * Maps list index 0, 1 and 2 onto the video_N thumbnail and its video_N_cover play overlay.
     * Any later index hits `continue`, so with five videos only the first three are shown and
     * indices 3 and 4 are skipped.
     */
    private fun loadVideoList() {
        RequestInterface.videoGetList(
            userInfo.id,
            observer = object : HLBasicObserver<BaseListResponse<VideoInfo>>(this) {
                override fun doNext(t: BaseListResponse<VideoInfo>) {
                    super.doNext(t)
                    if (!t.isStatusSuccess) {
                        return
                    }
                    for (index in t.data.indices) {
                        val videoImage = when (index) {
                            0 -> {
                                findViewById<CornerImageView>(R.id.video_1)
                            }
                            1 -> {
                                findViewById<CornerImageView>(R.id.video_2)
                            }
                            2 -> {
                                findViewById<CornerImageView>(R.id.video_3)
                            }
                            else -> {
                                continue
                            }
                        }
                        val imagePlay = when (index) {
                            0 -> {
                                findViewById<ImageView>(R.id.video_1_cover)
                            }
                            1 -> {
                                findViewById<ImageView>(R.id.video_2_cover)
                            }
                            2 -> {
                                findViewById<ImageView>(R.id.video_3_cover)
                            }
                            else -> {
                                continue
                            }
                        }
                        val videoInfo = t.data[index]
                        // The VideoInfo is stored on the overlay's tag, so each listener reads the
                        // item for its own slot when tapped. Before opening fullscreen, it
                        // attaches the activity's current userInfo to that item.
                        imagePlay.tag = videoInfo
                        imagePlay.visibility = View.VISIBLE
                        imagePlay.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(view: View) {
                                val info = view.tag as VideoInfo
                                info.userInfo = this@UserProfileActivity.userInfo
                                this@UserProfileActivity.startActivity(
                                    VideoFullscreenActivity.buildIntent(
                                        context,
                                        info
                                    )
                                )
                            }
                        })
                        // The cover path is resolved through withServerUrl, and default_video is
                        // shown if loading fails.
                        Glide.with(this@UserProfileActivity)
                            .load(withServerUrl(videoInfo.coverUrl))
                            .error(R.mipmap.default_video)
                            .centerCrop()
                            .into(videoImage)
                    }
                }
            })
    }

    /**
     * Uses the same three-slot mapping as loadVideoList, but `break` ends the loop at index 3. The
     * tag holds the resolved photo URL as a string, which is passed to GalleryFullscreenActivity
     * on tap.
     */
    private fun loadAlbum() {
        RequestInterface.photoGetList(
            userInfo.id,
            observer = object : HLBasicObserver<BaseListResponse<PhotoInfo>>(this) {
                override fun doNext(t: BaseListResponse<PhotoInfo>) {
                    super.doNext(t)
                    if (!t.isStatusSuccess) {
                        return
                    }
                    for (index in t.data.indices) {
                        val albumImage = when (index) {
                            0 -> {
                                findViewById<CornerImageView>(R.id.image_1)
                            }
                            1 -> {
                                findViewById<CornerImageView>(R.id.image_2)
                            }
                            2 -> {
                                findViewById<CornerImageView>(R.id.image_3)
                            }
                            else -> {
                                break
                            }
                        }
                        albumImage.tag = withServerUrl(t.data[index].photoUrl)
                        albumImage.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                this@UserProfileActivity.startActivity(
                                    GalleryFullscreenActivity.buildIntent(
                                        this@UserProfileActivity,
                                        view.tag.toString()
                                    )
                                )
                            }
                        })
                        Glide.with(this@UserProfileActivity)
                            .load(withServerUrl(t.data[index].photoUrl))
                            .error(R.mipmap.default_cover)
                            .centerCrop()
                            .into(albumImage)
                    }
                }
            })
    }

    /**
     * Does nothing if the status fails or data is null. incomeList fills the income slots and
     * playList fills the pay slots, each capped at three by bindAccompany.
     */
    private fun loadAccompany() {
        RequestInterface.userAccompanyList(
            userInfo.id,
            object : HLBasicObserver<BaseDataResponse<AccompanyInfoResponse>>(this) {
                override fun doNext(t: BaseDataResponse<AccompanyInfoResponse>) {
                    super.doNext(t)
                    val data = t.data
                    if (!t.isStatusSuccess || data == null)
                        return

                    bindAccompany(
                        LayoutInflater.from(context),
                        this@UserProfileActivity.incomeAccompany,
                        data.incomeList
                    )
                    bindAccompany(
                        LayoutInflater.from(context),
                        this@UserProfileActivity.payAccompany,
                        data.playList
                    )
                }
            }
        )
    }

    /**
     * For each of the first three items, inflates a v_accompany_info view bound to that item into
     * the matching container. The container keeps the item as its tag and becomes clickable.
     */
    private fun bindAccompany(
        inflater: LayoutInflater,
        parentGroup: List<ViewGroup>,
        items: List<AccompanyInfo>
    ) {
        // If items is shorter than parentGroup, the extra containers are left untouched.
        // parentGroup must have at least min(items.size, 3) entries.
        for (index in items.indices) {
            // Only three slots exist in the layout
            if (index > 2)
                break
            val parent = parentGroup[index]
            val item = items[index]
            // attachToRoot is false, so the parent supplies only layout params here. The view is
            // attached once, by the addView call below.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                R.layout.v_accompany_info,
                parent,
                false
            )
            binding.setVariable(BR.Item, item)
            // addView appends a child and does not remove children added earlier.
            parent.addView(binding.root)
            // The tag is what onAccompanyClick casts back to AccompanyInfo, so it must be set on
            // the same view that gets the listener.
            parent.tag = item
            parent.setOnClickListener { onAccompanyClick(it) }
        }
    }

    /**
     * Reads the AccompanyInfo from the tapped container's tag and asks for confirmation.
     * Confirming sends userAccompanyEnter with the item id, and the server message is toasted
     * whatever the status. The dialog is dismissed in onComplete, and the negative button has no
     * listener, so it only closes the dialog.
     */
    private fun onAccompanyClick(view: View) {
        val item = view.tag as AccompanyInfo
        AlertDialog.Builder(this)
            .setTitle("报名")
            .setMessage("确认报名吗？")
            .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, _ ->
                RequestInterface.userAccompanyEnter(item.id, object : HLBasicObserver<BaseResponse>(this) {
                    override fun doNext(t: BaseResponse) {
                        super.doNext(t)
                        showToast(this@UserProfileActivity, t.message)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dialog.dismiss()
                    }
                })
            })
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
