/*
 * Holds typed references to the identified views of the activity_personal_profile layout together
 * with a bindable UserInfo item, and offers the static inflate and bind entry points for that
 * layout. Each overload ends in the library's inflateInternal or bind with
 * R.layout.activity_personal_profile, which return a concrete subclass such as
 * ActivityPersonalProfileBindingImpl. That subclass fills the view fields through the protected
 * constructor and implements setItem, after which its binding pass copies the item's values into
 * the views.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalbetix.hl.R;
import com.zalbetix.hl.model.UserInfo;
import com.zalbetix.hl.view.SquareImageView;

import online.fenvavel.framework.view.ToolbarLayout;

public abstract class ActivityPersonalProfileBinding extends ViewDataBinding {
  /**
   * Current item; protected so the subclass's setItem can store it, and null until set, in which
   * case the bound views receive null values.
   */
  @Bindable
  protected UserInfo mItem;

  @NonNull
  public final LinearLayout accompanyIncomeGrid;

  @NonNull
  public final LinearLayout accompanyPayGrid;

  @NonNull
  public final TextView annualIncome;

  @NonNull
  public final TextView appearance;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final LinearLayout btnUserAlbum;

  @NonNull
  public final LinearLayout btnUserDate;

  @NonNull
  public final LinearLayout btnUserVideo;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final SquareImageView image1;

  @NonNull
  public final SquareImageView image2;

  @NonNull
  public final SquareImageView image3;

  /**
   * income1 to income3 and pay1 to pay3 get no value from any binding expression; they are kept
   * only for direct access by code that uses this binding.
   */
  @NonNull
  public final FrameLayout income1;

  @NonNull
  public final FrameLayout income2;

  @NonNull
  public final FrameLayout income3;

  /**
   * Editable, yet the binding pass only writes item.jobTitle into it and adds no listener that
   * copies edits back into the item; nickName works the same way.
   */
  @NonNull
  public final EditText jobTitle;

  @NonNull
  public final TextView location;

  @NonNull
  public final EditText nickName;

  @NonNull
  public final FrameLayout pay1;

  @NonNull
  public final FrameLayout pay2;

  @NonNull
  public final FrameLayout pay3;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout registerForm;

  @NonNull
  public final ToolbarLayout toolbarLayout;

  @NonNull
  public final SquareImageView video1;

  @NonNull
  public final ImageView video1Cover;

  @NonNull
  public final SquareImageView video2;

  @NonNull
  public final ImageView video2Cover;

  @NonNull
  public final SquareImageView video3;

  @NonNull
  public final ImageView video3Cover;

  /**
   * A subclass must pass the views in exactly this order, which is sorted by field name; many
   * neighbouring parameters share a type, so a swap would still compile and wire the wrong view.
   * _localFieldCount goes to the base class as the number of observable fields to track, 0 in
   * ActivityPersonalProfileBindingImpl.
   */
  protected ActivityPersonalProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accompanyIncomeGrid, LinearLayout accompanyPayGrid, TextView annualIncome,
      TextView appearance, TextView birthday, LinearLayout btnUserAlbum, LinearLayout btnUserDate,
      LinearLayout btnUserVideo, AppCompatImageView cover, SquareImageView image1,
      SquareImageView image2, SquareImageView image3, FrameLayout income1, FrameLayout income2,
      FrameLayout income3, EditText jobTitle, TextView location, EditText nickName,
      FrameLayout pay1, FrameLayout pay2, FrameLayout pay3, SmartRefreshLayout refreshLayout,
      LinearLayout registerForm, ToolbarLayout toolbarLayout, SquareImageView video1,
      ImageView video1Cover, SquareImageView video2, ImageView video2Cover, SquareImageView video3,
      ImageView video3Cover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accompanyIncomeGrid = accompanyIncomeGrid;
    this.accompanyPayGrid = accompanyPayGrid;
    this.annualIncome = annualIncome;
    this.appearance = appearance;
    this.birthday = birthday;
    this.btnUserAlbum = btnUserAlbum;
    this.btnUserDate = btnUserDate;
    this.btnUserVideo = btnUserVideo;
    this.cover = cover;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.income1 = income1;
    this.income2 = income2;
    this.income3 = income3;
    this.jobTitle = jobTitle;
    this.location = location;
    this.nickName = nickName;
    this.pay1 = pay1;
    this.pay2 = pay2;
    this.pay3 = pay3;
    this.refreshLayout = refreshLayout;
    this.registerForm = registerForm;
    this.toolbarLayout = toolbarLayout;
    this.video1 = video1;
    this.video1Cover = video1Cover;
    this.video2 = video2;
    this.video2Cover = video2Cover;
    this.video3 = video3;
    this.video3Cover = video3Cover;
  }

  /**
   * Implementations store the item and request a rebind, so the views change on the next binding
   * pass rather than during this call.
   */
  public abstract void setItem(@Nullable UserInfo item);

  @Nullable
  public UserInfo getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component; with attachToRoot false the parent only lends
    // layout parameters and the caller adds the returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalProfileBinding>inflateInternal(inflater, R.layout.activity_personal_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalProfileBinding>inflateInternal(inflater, R.layout.activity_personal_profile, null, false, component);
  }

  public static ActivityPersonalProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding from a view already inflated from this layout instead of inflating again;
    // the cast relies on the library returning this layout's binding type.
    return (ActivityPersonalProfileBinding)bind(component, view, R.layout.activity_personal_profile);
  }
}
