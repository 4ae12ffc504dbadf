/*
 * Exposes the title, content, detail and system-notification icon views of the v_notification_info
 * layout, together with the bound NotificationInfo item. A subclass fills the view fields through
 * the protected constructor and implements setItem. The static inflate and bind factories build
 * the binding for that layout through ViewDataBinding.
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

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.NotificationInfo;

public abstract class VNotificationInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView content;
    @NonNull
    public final TextView detail;
    @NonNull
    public final ImageView icSystemNotification;
    @NonNull
    public final TextView title;
    /**
     * Holds whatever setItem last stored. getItem returns it and may return null.
     */
    @Bindable
    protected NotificationInfo mItem;

    protected VNotificationInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView content
        , TextView detail
        , ImageView icSystemNotification
        , TextView title
    ) {
        // The base constructor runs first. Then the four view references are fixed for the life of
        // the binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.detail = detail;
        this.icSystemNotification = icSystemNotification;
        this.title = title;
    }

    public abstract void setItem(@Nullable NotificationInfo Item);

    @Nullable
    public NotificationInfo getItem() {
        return mItem;
    }

    @NonNull
    public static VNotificationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component. root and attachToRoot follow
        // LayoutInflater rules.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VNotificationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VNotificationInfoBinding>inflateInternal(inflater, R.layout.v_notification_info, root, attachToRoot, component);
    }

    @NonNull
    public static VNotificationInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VNotificationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the inflated root gets no layout parameters from a
        // container.
        return ViewDataBinding.<VNotificationInfoBinding>inflateInternal(inflater, R.layout.v_notification_info, null, false, component);
    }

    @NonNull
    public static VNotificationInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static VNotificationInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects the root view of an inflated v_notification_info layout.
        return (VNotificationInfoBinding)bind(component, view, R.layout.v_notification_info);
    }
}
