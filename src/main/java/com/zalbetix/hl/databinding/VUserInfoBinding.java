/*
 * Declares the typed handle for the v_user_info layout. Public final fields expose its eleven
 * views, and mItem holds the bound UserInfo. Static inflate and bind methods create an instance or
 * attach one to an existing view. Every overload funnels to a four-argument form that passes
 * R.layout.v_user_info to the ViewDataBinding base, and the shorter overloads supply
 * DataBindingUtil's default component. The abstract setItem leaves pushing the user into the views
 * to a subclass.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.UserInfo;

import online.fenvavel.framework.view.CornerImageView;

public abstract class VUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView age;

  @NonNull
  public final TextView appearance;

  @NonNull
  public final CornerImageView cover;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView height;

  @NonNull
  public final ImageView iUserInfo;

  @NonNull
  public final ImageView iVip;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView sexType;

  @NonNull
  public final TextView weight;

  @Bindable
  protected UserInfo mItem;

  /**
   * Stores the view references handed in by the subclass and forwards _localFieldCount to the base
   * class with no check here.
   */
  protected VUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView age, TextView appearance, CornerImageView cover, Guideline guideline,
      Guideline guideline2, TextView height, ImageView iUserInfo, ImageView iVip,
      TextView nickName, ImageView sexType, TextView weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    this.appearance = appearance;
    this.cover = cover;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.height = height;
    this.iUserInfo = iUserInfo;
    this.iVip = iVip;
    this.nickName = nickName;
    this.sexType = sexType;
    this.weight = weight;
  }

  /**
   * The implementation that follows stores the item and marks the binding dirty, while getItem
   * only reads mItem back and triggers nothing.
   */
  public abstract void setItem(@Nullable UserInfo item);

  @Nullable
  public UserInfo getItem() {
    return mItem;
  }

  /**
   * Inflates with the default component. When attachToRoot is false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static VUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VUserInfoBinding>inflateInternal(inflater, R.layout.v_user_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned root is detached.
   */
  @NonNull
  public static VUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VUserInfoBinding>inflateInternal(inflater, R.layout.v_user_info, null, false, component);
  }

  /**
   * Attaches to an already inflated v_user_info view instead of inflating one. The result is
   * marked nullable, so callers should check it.
   */
  @Nullable
  public static VUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static VUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (VUserInfoBinding)bind(component, view, R.layout.v_user_info);
  }
}
