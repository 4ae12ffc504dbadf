/*
 * Declares the typed binding for the activity_web_view layout. It exposes a toolbar layout and a
 * WebView, and holds two bindable strings, url and title. A concrete subclass implements the
 * setters and pushes the values to the views. The static inflate and bind overloads pass this
 * layout's id to ViewDataBinding, using the default DataBindingComponent unless one is given.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import online.fenvavel.framework.view.ToolbarLayout;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
    @NonNull
    public final ToolbarLayout toolbarLayout;
    @NonNull
    public final WebView webView;
    /**
     * Written by the subclass's setUrl. getUrl returns the last value set, not the page the
     * WebView is currently showing.
     */
    @Bindable
    protected String mUrl;
    @Bindable
    protected String mTitle;
    /**
     * The views arrive already located. The subclass passes them in from its bindings array.
     */
    protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ToolbarLayout toolbarLayout, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarLayout = toolbarLayout;
        this.webView = webView;
    }
    public abstract void setUrl(@Nullable String url);
    @Nullable
    public String getUrl() {
        return mUrl;
    }
    public abstract void setTitle(@Nullable String title);
    @Nullable
    public String getTitle() {
        return mTitle;
    }
    /**
     * Uses the default component. When root is null the new view has no parent to attach to.
     */
    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_web_view and returns its binding. attachToRoot decides whether the new
        // view is added to root.
        return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.activity_web_view, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent and without attaching the result.
        return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, com.zalbetix.hl.R.layout.activity_web_view, null, false, component);
    }
    public static ActivityWebViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityWebViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must be the root of an inflated activity_web_view layout for this
        // cast to succeed.
        return (ActivityWebViewBinding)bind(component, view, com.zalbetix.hl.R.layout.activity_web_view);
    }
}
