/*
 * Declares the typed binding for the greeting_user_info layout. It exposes the age text, cover
 * image, check view, nickname and sex icon, and holds one bindable UserInfo item. Concrete
 * subclasses implement setItem to push the item to these views. The static inflate and bind
 * overloads pass this layout's id to ViewDataBinding, with the default DataBindingComponent unless
 * one is given.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.model.UserInfo;

import online.fenvavel.framework.view.CornerImageView;

public abstract class GreetingUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView age;
    @NonNull
    public final CornerImageView cover;
    /**
     * Typed only as View, so callers can use just the View API on it without a cast.
     */
    @NonNull
    public final View greetingCheck;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final ImageView sexType;
    /**
     * Holds the last item given to setItem, for the subclass to read when bindings execute.
     */
    @Bindable
    protected UserInfo mItem;
    /**
     * The parameter order must match the implementing constructor's slot casts. A swapped pair
     * assigns the wrong view or fails a cast.
     */
    protected GreetingUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView age, CornerImageView cover, View greetingCheck, TextView nickName,
        ImageView sexType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.age = age;
        this.cover = cover;
        this.greetingCheck = greetingCheck;
        this.nickName = nickName;
        this.sexType = sexType;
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
    public static GreetingUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GreetingUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates greeting_user_info and returns its binding. attachToRoot decides whether the
        // new view is added to root.
        return ViewDataBinding.<GreetingUserInfoBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.greeting_user_info, root, attachToRoot, component);
    }
    @NonNull
    public static GreetingUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GreetingUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent and without attaching the result.
        return ViewDataBinding.<GreetingUserInfoBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.greeting_user_info, null, false, component);
    }
    public static GreetingUserInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static GreetingUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated greeting_user_info layout for this cast to
        // succeed.
        return (GreetingUserInfoBinding)bind(component, view, com.zalbetix.hl.R.layout.greeting_user_info);
    }
}
