/*
 * Binds one UserInfo to the v_user_info views through a set of dirty-flag bits guarded by the
 * instance lock. setItem and invalidateAll set bits and request a rebind. executeBindings later
 * swaps the flags to zero under the lock, reads the item's fields outside it, and pushes them to
 * the views through binding adapters. Bit 0x1 marks a new item and 0x2 a full refresh, and either
 * one triggers the whole update. Nested objects are read behind null checks, so a null item, vip
 * or appearance leaves defaults of 0 or null.
 */
package com.zalbetix.hl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;

public class VUserInfoBindingImpl extends VUserInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the views that have ids but no bound expression to array slots 10 to 12, after the
     * bound views in slots 0 to 9. That is why mapBindings is given 13 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 10);
        sViewsWithIds.put(R.id.i_user_info, 11);
        sViewsWithIds.put(R.id.guideline2, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public VUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast takes the view from the slot mapBindings filled for it. For example, guideline
     * comes from slot 10, guideline2 from slot 12, and iUserInfo from slot 11.
     */
    private VUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (online.fenvavel.framework.view.CornerImageView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tag of each bound view once mapBindings has located it.
        this.age.setTag(null);
        this.appearance.setTag(null);
        this.cover.setTag(null);
        this.height.setTag(null);
        this.iVip.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.nickName.setTag(null);
        this.sexType.setTag(null);
        this.weight.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first pass, so the views
        // receive default values even before setItem is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, which drops any pending 0x1. This loses nothing because 0x2
        // also passes the 0x3 test in executeBindings.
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

    /**
     * Id 1 is the same id that setItem notifies. Any other id returns false and changes nothing,
     * and a non-UserInfo value for id 1 throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setItem((com.zalbetix.hl.model.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zalbetix.hl.model.UserInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // The OR keeps a pending 0x2 set, so a requested full refresh is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1 before scheduling the rebind. The views themselves
        // change only when executeBindings runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Returns false because this binding observes no fields. Changes made inside the same UserInfo
     * object are not shown until setItem or invalidateAll is called.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and then clears the flags under the lock. A setItem arriving during the update
        // therefore sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int heightItem = 0;
        int ageItem = 0;
        int weightItem = 0;
        online.fenvavel.framework.enums.UserSexType sexTypeItem = null;
        com.zalbetix.hl.model.UserVipInfo vipItem = null;
        java.lang.String coverItem = null;
        // Reads mItem once into a local, so every view is filled from the same object even if
        // setItem runs meanwhile.
        com.zalbetix.hl.model.UserInfo item = mItem;
        java.lang.String appearanceType = null;
        java.lang.String distanceItem = null;
        int levelItem = 0;
        java.lang.String nickNameItem = null;
        com.zalbetix.hl.model.UserAppearanceInfo appearanceItem = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a null item leaves ageItem, heightItem, weightItem and levelItem at 0
                // and every string, sexTypeItem, vipItem and appearanceItem at null. Those
                // defaults are still passed to the adapters below.
                if (item != null) {
                    // read item.sexType
                    sexTypeItem = item.getSexType();
                    // read item.age
                    ageItem = item.getAge();
                    // read item.vip
                    vipItem = item.getVip();
                    // read item.cover
                    coverItem = item.getCover();
                    // read item.distance
                    distanceItem = item.getDistance();
                    // read item.appearance
                    appearanceItem = item.getAppearance();
                    // read item.nickName
                    nickNameItem = item.getNickName();
                }


                // A user without vip info yields level 0 for setVipIcon.
                if (vipItem != null) {
                    // read item.vip.level
                    levelItem = vipItem.getLevel();
                }
                if (appearanceItem != null) {
                    // read item.appearance.height
                    heightItem = appearanceItem.getHeight();
                    // read item.appearance.weight
                    weightItem = appearanceItem.getWeight();
                    // read item.appearance.appearanceType
                    appearanceType = appearanceItem.getAppearanceType();
                }
        }
        // Uses the same 0x3 test as above, so the views are written exactly when the values were
        // read. The distance goes to mboundView2, the only bound view without a public field.
        if ((dirtyFlags & 0x3L) != 0) {

            com.zalbetix.hl.model.AppModelDataBindingAdapter.setAge(this.age, ageItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appearance, appearanceType);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setCoverImageUrl(this.cover, coverItem);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setUserAppearanceHeight(this.height, heightItem);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setVipIcon(this.iVip, levelItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, distanceItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, nickNameItem);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setSexType(this.sexType, sexTypeItem);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setUserAppearanceWeight(this.weight, weightItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
