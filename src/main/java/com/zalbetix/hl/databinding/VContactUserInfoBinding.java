/*
 * Holds the fifteen view references of the v_contact_user_info layout and the bound UserInfo item.
 * The layout is a swipe-menu row with a cover, nickname, VIP and sex icons, and age, height,
 * weight, appearance and job text. The subclass passes the views to the protected constructor in a
 * fixed parameter order and implements setItem. The static inflate and bind factories create the
 * binding for R.layout.v_contact_user_info through ViewDataBinding, using either the default
 * component or a supplied one.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.UserInfo;

import online.fenvavel.framework.view.CornerImageView;
import online.fenvavel.framework.view.SwipeMenuLayout;

public abstract class VContactUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView age;
    @NonNull
    public final LinearLayout ageLayout;
    @NonNull
    public final TextView appearance;
    @NonNull
    public final CornerImageView cover;
    @NonNull
    public final TextView height;
    @NonNull
    public final ImageView iUserInfo;
    @NonNull
    public final ImageView iVip;
    @NonNull
    public final ConstraintLayout itemView;
    @NonNull
    public final TextView jobTitle;
    @NonNull
    public final TextView menuDelete;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final ImageView sexType;
    @NonNull
    public final SwipeMenuLayout swipeMenuLayout;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView weight;
    /**
     * Last item given to setItem. getItem returns it, or null before any item is set or after null
     * is bound.
     */
    @Bindable
    protected UserInfo mItem;

    protected VContactUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView age
        , LinearLayout ageLayout
        , TextView appearance
        , CornerImageView cover
        , TextView height
        , ImageView iUserInfo
        , ImageView iVip
        , ConstraintLayout itemView
        , TextView jobTitle
        , TextView menuDelete
        , TextView nickName
        , ImageView sexType
        , SwipeMenuLayout swipeMenuLayout
        , TextView textView2
        , TextView weight
    ) {
        // Argument order must match the subclass's constructor call exactly. Several parameters
        // share the type TextView or ImageView, so a swapped pair would still compile but store
        // the wrong view.
        super(_bindingComponent, _root, _localFieldCount);
        this.age = age;
        this.ageLayout = ageLayout;
        this.appearance = appearance;
        this.cover = cover;
        this.height = height;
        this.iUserInfo = iUserInfo;
        this.iVip = iVip;
        this.itemView = itemView;
        this.jobTitle = jobTitle;
        this.menuDelete = menuDelete;
        this.nickName = nickName;
        this.sexType = sexType;
        this.swipeMenuLayout = swipeMenuLayout;
        this.textView2 = textView2;
        this.weight = weight;
    }

    public abstract void setItem(@Nullable UserInfo Item);

    @Nullable
    public UserInfo getItem() {
        return mItem;
    }

    @NonNull
    public static VContactUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated row to root. False uses root only for layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VContactUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VContactUserInfoBinding>inflateInternal(inflater, R.layout.v_contact_user_info, root, attachToRoot, component);
    }

    @NonNull
    public static VContactUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the row's root view gets no layout parameters from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VContactUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The deprecated overloads let a caller supply its own binding component in place of the
        // default.
        return ViewDataBinding.<VContactUserInfoBinding>inflateInternal(inflater, R.layout.v_contact_user_info, null, false, component);
    }

    @NonNull
    public static VContactUserInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VContactUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view being the root of a v_contact_user_info layout.
        return (VContactUserInfoBinding)bind(component, view, R.layout.v_contact_user_info);
    }
}
