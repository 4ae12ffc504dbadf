/*
 * Writes a NotificationInfo item's title and content into two text views of a ConstraintLayout
 * row. Setting the item or invalidating sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears those bits under the lock and, if either is set, reads both
 * strings and applies them. The icon and detail views are only mapped by id and are left
 * untouched.
 */
package com.zalbetix.hl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.NotificationInfo;

public class VNotificationInfoBindingImpl extends VNotificationInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Icon and detail take fixed slots 3 and 4 of the five-slot array. Title, content and the
        // root come from slots 1, 2 and 0.
        sViewsWithIds.put(R.id.ic_system_notification, 3);
        sViewsWithIds.put(R.id.detail, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public VNotificationInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VNotificationInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            );
        // Only the views that receive values have their binding tags cleared. The id-only icon and
        // detail keep theirs.
        this.content.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x2 alone forces a full reread of the item.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of "item"
        if (1 == variableId) {
            // A wrong type for id 1 throws ClassCastException, and any other id yields false.
            setItem((NotificationInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable NotificationInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Sets the item bit before notifying property 1 and requesting the rebind, so the pass
            // that follows sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        NotificationInfo item = mItem;
        String itemTitle = null;
        String itemContent = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves both strings null, and the views are still given null text.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.content
                    itemContent = item.getContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.content, itemContent);
            TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
