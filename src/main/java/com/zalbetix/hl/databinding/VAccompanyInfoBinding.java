/*
 * Holds the views of the v_accompany_info layout and the bound AccompanyInfo item, and offers
 * static factories that inflate or bind that layout through ViewDataBinding. A subclass supplies
 * setItem and fills the final view fields through the protected constructor. Every factory passes
 * R.layout.v_accompany_info, so the returned object is the binding ViewDataBinding creates for
 * that layout.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.AccompanyInfo;

public abstract class VAccompanyInfoBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout accompanyLayout;
    @NonNull
    public final TextView cost;
    @NonNull
    public final TextView joinAccompany;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView redPackage;
    @NonNull
    public final TextView typeName;
    /**
     * Set only through setItem in the subclass. getItem returns it, and it is null until a
     * non-null item is bound.
     */
    @Bindable
    protected AccompanyInfo mItem;

    protected VAccompanyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout accompanyLayout
        , TextView cost
        , TextView joinAccompany
        , TextView label
        , ImageView redPackage
        , TextView typeName
    ) {
        // The view references are stored right after the base constructor runs, so they exist
        // before the subclass constructor clears their tags.
        super(_bindingComponent, _root, _localFieldCount);
        this.accompanyLayout = accompanyLayout;
        this.cost = cost;
        this.joinAccompany = joinAccompany;
        this.label = label;
        this.redPackage = redPackage;
        this.typeName = typeName;
    }

    public abstract void setItem(@Nullable AccompanyInfo Item);

    @Nullable
    public AccompanyInfo getItem() {
        return mItem;
    }

    @NonNull
    public static VAccompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent. With attachToRoot false, the root only supplies
        // layout parameters, as with LayoutInflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VAccompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VAccompanyInfoBinding>inflateInternal(inflater, R.layout.v_accompany_info, root, attachToRoot, component);
    }

    @NonNull
    public static VAccompanyInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VAccompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the layout's root takes no layout parameters from a
        // container.
        return ViewDataBinding.<VAccompanyInfoBinding>inflateInternal(inflater, R.layout.v_accompany_info, null, false, component);
    }

    @NonNull
    public static VAccompanyInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VAccompanyInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must be the root of an already inflated v_accompany_info layout for
        // the cast to hold.
        return (VAccompanyInfoBinding)bind(component, view, R.layout.v_accompany_info);
    }
}
