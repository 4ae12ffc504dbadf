/*
 * Declares the typed handle for view_contact_empty_view, whose only exposed view is the
 * FrameLayout emptyView. It has no bound variables. The inflate and bind overloads differ only in
 * how they treat the parent and in whether they pass DataBindingUtil's default component, and all
 * of them pass R.layout.view_contact_empty_view to the base class.
 */
package com.zalbetix.hl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;

public abstract class ViewContactEmptyViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout emptyView;

  /**
   * Keeps the FrameLayout located by the subclass and forwards the local field count unchecked.
   */
  protected ViewContactEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
  }

  /**
   * With attachToRoot true the view is added to root. With false, root only provides layout
   * parameters.
   */
  @NonNull
  public static ViewContactEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewContactEmptyViewBinding>inflateInternal(inflater, R.layout.view_contact_empty_view, root, attachToRoot, component);
  }

  /**
   * Inflates detached from any parent, using the default component.
   */
  @NonNull
  public static ViewContactEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewContactEmptyViewBinding>inflateInternal(inflater, R.layout.view_contact_empty_view, null, false, component);
  }

  /**
   * Binds an existing view of this layout instead of inflating one. The result is nullable and
   * should be checked.
   */
  @Nullable
  public static ViewContactEmptyViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static ViewContactEmptyViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewContactEmptyViewBinding)bind(component, view, R.layout.view_contact_empty_view);
  }
}
