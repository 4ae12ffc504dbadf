/*
 * Binds a UserInfo item into a layout of a cover image, age, nickname and sex icon inside a
 * ConstraintLayout root. The constructor maps the views into a six-slot array, clears their
 * binding tags and marks everything dirty. setItem or setVariable stores the item and sets a dirty
 * bit. The later rebind runs executeBindings, which copies and clears the bits under the lock and
 * pushes the item's values into the views. The two bits in mDirtyFlags are the only state shared
 * between the setter and that pass.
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
import com.zalbetix.hl.model.AppModelDataBindingAdapter;
import com.zalbetix.hl.model.UserInfo;

import online.fenvavel.framework.enums.UserSexType;
import online.fenvavel.framework.view.CornerImageView;

public class GreetingUserInfoBindingImpl extends GreetingUserInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The position view has an id but receives no value, so it is mapped by id into slot 5 of
        // the six-slot array; mapBindings fills the other slots from the layout's binding tags.
        sViewsWithIds.put(R.id.position_view, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public GreetingUserInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GreetingUserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (CornerImageView) bindings[1]
            , (View) bindings[5]
            , (TextView) bindings[4]
            , (ImageView) bindings[2]
            );
        this.age.setTag(null);
        this.cover.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickName.setTag(null);
        this.sexType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 1 is accepted. Any other id returns false, so the caller knows it was
        // not handled. A non-UserInfo value for id 1 fails the cast.
        boolean variableSet = true;
        // variable id of "item"
        if (1 == variableId) {
            setItem((UserInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable UserInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed. Observers of property 1 are told before the
            // rebind is requested.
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
        UserInfo item = mItem;
        String itemCover = null;
        UserSexType itemSexType = null;
        int itemAge = 0;
        String itemNickName = null;

        // Mask 0x3 covers both the item bit and the invalidate-all bit, so either one rereads the
        // item. For example, after setItem alone the flags are 0x1, and 0x1 & 0x3 is nonzero. A
        // null item leaves cover, sex type and nickname null and age 0, and these defaults are
        // still written to the views.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.cover
                    itemCover = item.getCover();
                    // read item.sexType
                    itemSexType = item.getSexType();
                    // read item.age
                    itemAge = item.getAge();
                    // read item.nickName
                    itemNickName = item.getNickName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            AppModelDataBindingAdapter.setAge(this.age, itemAge);
            AppModelDataBindingAdapter.setImageUrl(this.cover, itemCover);
            TextViewBindingAdapter.setText(this.nickName, itemNickName);
            AppModelDataBindingAdapter.setSexType(this.sexType, itemSexType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
