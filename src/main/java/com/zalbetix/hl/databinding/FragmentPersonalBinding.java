/*
 * Declares the typed binding for the fragment_personal layout. It exposes the layout's views as
 * public final fields and holds one bindable UserInfo item. Concrete subclasses supply setItem and
 * push the item's fields to the views. The static inflate and bind overloads pass this layout's id
 * to ViewDataBinding, using the default DataBindingComponent unless one is given.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.model.UserInfo;

import online.fenvavel.framework.view.CornerImageView;

public abstract class FragmentPersonalBinding extends ViewDataBinding {
    /**
     * Every view field is set once in the constructor and is non-null for the life of the binding.
     */
    @NonNull
    public final TextView age;
    @NonNull
    public final TextView appearance;
    /**
     * The table rows act as tappable entries. This binding gives them no bound values, so any
     * listeners are attached outside it.
     */
    @NonNull
    public final TableRow btnCustomerService;
    @NonNull
    public final TableRow btnInvite;
    @NonNull
    public final TextView btnRenew;
    @NonNull
    public final TableRow btnSetting;
    @NonNull
    public final TableRow btnVerified;
    @NonNull
    public final TextView inviterId;
    @NonNull
    public final TextView jobTitle;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final ImageView sexType;
    @NonNull
    public final CornerImageView userAvatar;
    @NonNull
    public final ConstraintLayout userInfo;
    @NonNull
    public final TextView userLocation;
    @NonNull
    public final TextView userVerified;
    @NonNull
    public final ConstraintLayout userVip;
    @NonNull
    public final TextView userVipExpire;
    @NonNull
    public final TextView userVipInfo;
    @NonNull
    public final View vUserVipSpace;
    /**
     * Holds the last value given to setItem. It is read by the subclass when bindings execute.
     */
    @Bindable
    protected UserInfo mItem;
    /**
     * The parameter order must match the cast order in the implementing constructor, since each
     * view is picked by its slot there. Reordering one side without the other assigns views to the
     * wrong fields or fails a cast.
     */
    protected FragmentPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView age, TextView appearance, TableRow btnCustomerService, TableRow btnInvite,
        TextView btnRenew, TableRow btnSetting, TableRow btnVerified, TextView inviterId,
        TextView jobTitle, TextView nickName, ImageView sexType, CornerImageView userAvatar,
        ConstraintLayout userInfo, TextView userLocation, TextView userVerified,
        ConstraintLayout userVip, TextView userVipExpire, TextView userVipInfo, View vUserVipSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.age = age;
        this.appearance = appearance;
        this.btnCustomerService = btnCustomerService;
        this.btnInvite = btnInvite;
        this.btnRenew = btnRenew;
        this.btnSetting = btnSetting;
        this.btnVerified = btnVerified;
        this.inviterId = inviterId;
        this.jobTitle = jobTitle;
        this.nickName = nickName;
        this.sexType = sexType;
        this.userAvatar = userAvatar;
        this.userInfo = userInfo;
        this.userLocation = userLocation;
        this.userVerified = userVerified;
        this.userVip = userVip;
        this.userVipExpire = userVipExpire;
        this.userVipInfo = userVipInfo;
        this.vUserVipSpace = vUserVipSpace;
    }
    /**
     * Implementations store the item and schedule a rebind. null is accepted.
     */
    public abstract void setItem(@Nullable UserInfo item);
    @Nullable
    public UserInfo getItem() {
        return mItem;
    }
    @NonNull
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_personal and returns its binding. attachToRoot decides whether the new
        // view is added to root.
        return ViewDataBinding.<FragmentPersonalBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.fragment_personal, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent and without attaching the result.
        return ViewDataBinding.<FragmentPersonalBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.fragment_personal, null, false, component);
    }
    public static FragmentPersonalBinding bind(@NonNull View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPersonalBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated fragment_personal layout for the cast to
        // succeed.
        return (FragmentPersonalBinding)bind(component, view, com.zalbetix.hl.R.layout.fragment_personal);
    }
}
