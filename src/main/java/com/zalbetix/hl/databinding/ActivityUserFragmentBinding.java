/*
 * Holds non-null references to the identified views of the activity_user_fragment layout together
 * with a bindable UserInfo item, and supplies the static inflate and bind entry points for that
 * layout. Every overload ends in the library's inflateInternal or bind with
 * R.layout.activity_user_fragment, which return a concrete subclass. That subclass fills the view
 * fields through the protected constructor and implements setItem to push the item's values into
 * the views.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.UserInfo;
import com.zalbetix.hl.view.UserProfileToolbar;

import online.fenvavel.framework.view.CornerImageView;

public abstract class ActivityUserFragmentBinding extends ViewDataBinding {
  /**
   * The item shown by the layout; protected so the subclass's setItem can store it, and it may be
   * null.
   */
  @Bindable
  protected UserInfo mItem;

  @NonNull
  public final LinearLayout accompanyIncomeGrid;

  @NonNull
  public final LinearLayout accompanyPayGrid;

  @NonNull
  public final TextView age;

  @NonNull
  public final LinearLayout ageLayout;

  @NonNull
  public final TextView annualIncome;

  @NonNull
  public final TextView appearance;

  @NonNull
  public final LinearLayout btnUserAlbum;

  @NonNull
  public final LinearLayout btnUserDate;

  @NonNull
  public final LinearLayout btnUserVideo;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final TextView height;

  @NonNull
  public final ImageView iUserInfo;

  @NonNull
  public final ImageView iVip;

  /**
   * image1 to image3 and video1 to video3 are CornerImageView here, rather than the
   * SquareImageView used by ActivityPersonalProfileBinding.
   */
  @NonNull
  public final CornerImageView image1;

  @NonNull
  public final CornerImageView image2;

  @NonNull
  public final CornerImageView image3;

  @NonNull
  public final FrameLayout income1;

  @NonNull
  public final FrameLayout income2;

  @NonNull
  public final FrameLayout income3;

  @NonNull
  public final TextView inviterId;

  /**
   * jobTitle and nickName are plain TextViews here, unlike the EditText fields of the same names
   * in ActivityPersonalProfileBinding, so they only display text.
   */
  @NonNull
  public final TextView jobTitle;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final FrameLayout pay1;

  @NonNull
  public final FrameLayout pay2;

  @NonNull
  public final FrameLayout pay3;

  @NonNull
  public final ImageView sexType;

  /**
   * Typed as the app's UserProfileToolbar, not the framework ToolbarLayout of the profile binding.
   */
  @NonNull
  public final UserProfileToolbar toolbarLayout;

  @NonNull
  public final TextView userLocation;

  @NonNull
  public final CornerImageView video1;

  @NonNull
  public final ImageView video1Cover;

  @NonNull
  public final CornerImageView video2;

  @NonNull
  public final ImageView video2Cover;

  @NonNull
  public final CornerImageView video3;

  @NonNull
  public final ImageView video3Cover;

  @NonNull
  public final TextView weight;

  /**
   * Views arrive sorted by field name and are stored unchanged; a subclass must keep this order,
   * since neighbouring parameters often share a type and a swap would still compile.
   * _localFieldCount tells the base class how many observable fields the subclass tracks.
   */
  protected ActivityUserFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accompanyIncomeGrid, LinearLayout accompanyPayGrid, TextView age,
      LinearLayout ageLayout, TextView annualIncome, TextView appearance,
      LinearLayout btnUserAlbum, LinearLayout btnUserDate, LinearLayout btnUserVideo,
      AppCompatImageView cover, TextView height, ImageView iUserInfo, ImageView iVip,
      CornerImageView image1, CornerImageView image2, CornerImageView image3, FrameLayout income1,
      FrameLayout income2, FrameLayout income3, TextView inviterId, TextView jobTitle,
      TextView nickName, FrameLayout pay1, FrameLayout pay2, FrameLayout pay3, ImageView sexType,
      UserProfileToolbar toolbarLayout, TextView userLocation, CornerImageView video1,
      ImageView video1Cover, CornerImageView video2, ImageView video2Cover, CornerImageView video3,
      ImageView video3Cover, TextView weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accompanyIncomeGrid = accompanyIncomeGrid;
    this.accompanyPayGrid = accompanyPayGrid;
    this.age = age;
    this.ageLayout = ageLayout;
    this.annualIncome = annualIncome;
    this.appearance = appearance;
    this.btnUserAlbum = btnUserAlbum;
    this.btnUserDate = btnUserDate;
    this.btnUserVideo = btnUserVideo;
    this.cover = cover;
    this.height = height;
    this.iUserInfo = iUserInfo;
    this.iVip = iVip;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.income1 = income1;
    this.income2 = income2;
    this.income3 = income3;
    this.inviterId = inviterId;
    this.jobTitle = jobTitle;
    this.nickName = nickName;
    this.pay1 = pay1;
    this.pay2 = pay2;
    this.pay3 = pay3;
    this.sexType = sexType;
    this.toolbarLayout = toolbarLayout;
    this.userLocation = userLocation;
    this.video1 = video1;
    this.video1Cover = video1Cover;
    this.video2 = video2;
    this.video2Cover = video2Cover;
    this.video3 = video3;
    this.video3Cover = video3Cover;
    this.weight = weight;
  }

  /**
   * Abstract: the concrete subclass stores the item and schedules the binding pass.
   */
  public abstract void setItem(@Nullable UserInfo item);

  @Nullable
  public UserInfo getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component; with attachToRoot false the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserFragmentBinding>inflateInternal(inflater, R.layout.activity_user_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserFragmentBinding>inflateInternal(inflater, R.layout.activity_user_fragment, null, false, component);
  }

  public static ActivityUserFragmentBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the library builds this layout's binding from the existing view; the
    // cast relies on the view having come from activity_user_fragment.
    return (ActivityUserFragmentBinding)bind(component, view, R.layout.activity_user_fragment);
  }
}
