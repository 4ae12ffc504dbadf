/*
 * Supplies data binding adapters that layouts call by attribute name to fill TextViews,
 * ImageViews, WebViews and view backgrounds from model values. The text adapters turn numbers and
 * model fields into labels with unit or Chinese suffixes. The image adapters load through Glide
 * with a cross-fade, and those that take a String URL first pass it through withServerUrl. The
 * icon and background adapters map VIP levels and enum values to resource ids, and any unlisted
 * value gets a default resource. The adapters share no state, and each call writes only to the
 * view it is given.
 */
package com.zalbetix.hl.model

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalbetix.hl.R
import com.zalbetix.hl.dip2px
import com.zalbetix.hl.withServerUrl

import online.fenvavel.framework.enums.UserSexType

object AppModelDataBindingAdapter {

    @JvmStatic
    @BindingAdapter("url")
    fun setUrl(webView: WebView, url: String?) {
        // Unlike the image adapters, this passes the url to the WebView as is, without
        // withServerUrl.
        webView.loadUrl(url)
    }

    @JvmStatic
    @BindingAdapter("age")
    fun setAge(view: TextView, age: Int) {
        view.text = "${age}岁"
    }

    @JvmStatic
    @BindingAdapter("int_text")
    fun setIntText(view: TextView, value: Int) {
        view.text = value.toString()
    }

    @JvmStatic
    @BindingAdapter("user_appearance")
    fun setUserAppearanceTag(view: TextView, item: UserAppearanceInfo) {
        // Height 170 and weight 60 give "170cm-60kg-" followed by the string form of
        // appearanceType.
        view.text = "${item.height}cm-${item.weight}kg-${item.appearanceType}"
    }

    @JvmStatic
    @BindingAdapter("appearance_height")
    fun setUserAppearanceHeight(view: TextView, height: Int) {
        view.text = "${height}cm"
    }

    @JvmStatic
    @BindingAdapter("appearance_weight")
    fun setUserAppearanceWeight(view: TextView, weight: Int) {
        view.text = "${weight}kg"
    }

    @JvmStatic
    @BindingAdapter("image_url")
    fun setImageUrl(imageView: ImageView, imageUrl: String) {
        Glide.with(imageView.context)
            .load(imageUrl.withServerUrl())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    @JvmStatic
    @BindingAdapter("cover")
    fun setCoverImageUrl(imageView: ImageView, imageUrl: String) {
        // Glide applies the transforms in the order given, so the corners are rounded on the
        // already cropped image, with a radius of 15 passed through dip2px.
        Glide.with(imageView.context)
            .load(imageUrl.withServerUrl())
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform(CenterCrop(), RoundedCorners(15.dip2px()))
            .into(imageView)
    }

    // "1" stands for the default city
    @JvmStatic
    @BindingAdapter("location")
    fun setLocation(view: TextView, location: String) {
        // This shares the "location" attribute with setUserLocation, and data binding picks
        // between them by the bound value's type: a String comes here, a UserInfo goes there.
        if (location == "1") {
            view.text = "上海市"
        } else {
            view.text = location
        }
    }


    @JvmStatic
    @BindingAdapter("invite_number")
    fun setInviteNumber(view: TextView, inviteNumber: String) {
        view.text = "ID：${inviteNumber}"
    }

    @JvmStatic
    @BindingAdapter("vip_icon")
    fun setVipIcon(view: ImageView, vip: Int) {
        // Levels 2 to 5 each have their own icon, and any other value, including 0, 1 or a
        // negative number, shows ic_vip_1.
        val icon = when (vip) {
            2 -> R.mipmap.ic_vip_2
            3 -> R.mipmap.ic_vip_3
            4 -> R.mipmap.ic_vip_4
            5 -> R.mipmap.ic_vip_5
            else -> R.mipmap.ic_vip_1
        }
        view.setImageResource(icon)
    }

    @JvmStatic
    @BindingAdapter("sex_type")
    fun setSexType(view: ImageView, sexType: UserSexType) {
        // Only Female gets the female icon, and every other UserSexType value gets the male one.
        val icon = when (sexType) {
            UserSexType.Female -> R.drawable.ic_sex_female
            else -> R.drawable.ic_sex_male
        }
        view.setImageResource(icon)
    }

    @JvmStatic
    @BindingAdapter("avatar")
    fun setAvatar(imageView: ImageView, imageUrl: String) {
        // If the load fails, the default avatar is shown, and success or failure, circleCrop clips
        // the image to a circle.
        Glide.with(imageView)
            .load(imageUrl.withServerUrl())
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.drawable.default_avatar)
            .circleCrop()
            .into(imageView)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun setImageSrc(imageView: ImageView, resId: Int) {
        // This overrides android:src for Int bindings, so every bound resource id on an ImageView
        // loads through Glide, with default_cover shown on failure.
        Glide.with(imageView)
            .load(resId)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.mipmap.default_cover)
            .into(imageView)
    }

    @JvmStatic
    @BindingAdapter("vip_bg")
    fun setVipBackground(view: View, userVipInfo: UserVipInfo) {
        // This uses the same level ranges as setVipIcon, and any level outside 2 to 5 gets
        // bg_vip_1.
        val icon = when (userVipInfo.level) {
            2 -> R.mipmap.bg_vip_2
            3 -> R.mipmap.bg_vip_3
            4 -> R.mipmap.bg_vip_4
            5 -> R.mipmap.bg_vip_5
            else -> R.mipmap.bg_vip_1
        }
        view.setBackgroundResource(icon)
    }

    @JvmStatic
    @BindingAdapter("vip_info")
    fun setVipInformation(view: TextView, userVipInfo: UserVipInfo) {
        view.text = userVipInfo.vipName
    }

    @JvmStatic
    @BindingAdapter("location")
    fun setUserLocation(view: TextView, userInfo: UserInfo) {
        // The division name and the distance are joined by a single space.
        view.text = "${userInfo.administrativeDivisionName} ${userInfo.distance}"
    }

    @JvmStatic
    @BindingAdapter("annualIncome")
    fun setAnnualIncome(view: TextView, userInfo: UserInfo) {
        view.text = "年入${userInfo.annualIncome}"
    }

    @JvmStatic
    @BindingAdapter("notification_type")
    fun setNotificationInfoType(view: TextView, item: NotificationInfoType) {
        // Only All falls into the else branch and gets the generic notice label.
        view.text = when (item) {
            NotificationInfoType.Regist -> "新用户"
            NotificationInfoType.Accompany -> "新陪玩"
            else -> "通知"
        }
    }

    @JvmStatic
    @BindingAdapter("costType")
    fun setCostTypeText(view: TextView, item: CostType) {
        // Income gets its own label, and Pay gets the other one.
        view.text = when (item) {
            CostType.Income -> "陪我"
            else -> "陪你"
        }
    }

    @JvmStatic
    @BindingAdapter("accompanyType")
    fun setAccompanyType(view: View, type: AccompanyType?) {
        // A null type, like any unlisted type, gets the "other" background.
        val icon = when (type) {
            AccompanyType.Movie -> R.drawable.accompany_type_movie
            AccompanyType.Travel -> R.drawable.accompany_type_travel
            AccompanyType.Dinner -> R.drawable.accompany_type_dinner
            AccompanyType.KTV -> R.drawable.accompany_type_ktv
            AccompanyType.Games -> R.drawable.accompany_type_games
            else -> R.drawable.accompany_type_other
        }
        view.setBackgroundResource(icon)
    }

    @JvmStatic
    @BindingAdapter("expireDate")
    fun setExpireDate(view: TextView, item: UserVipInfo) {
        // A value of 0 still shows the remaining-days text with 0, while a negative value such as
        // -1 clears the text.
        view.text = if (item.days >= 0) "剩余${item.days}天" else ""
    }
}
