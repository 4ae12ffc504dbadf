/*
 * Fills a contact row from a UserInfo item. It uses direct fields such as nickname, cover, age,
 * sex, job title, distance and administrative division name, plus the nested VIP level and
 * appearance type, height and weight. The constructor maps sixteen slots, clears binding tags on
 * the bound views and marks everything dirty, and setItem marks the item bit and requests a
 * rebind. executeBindings then snapshots and clears the dirty bits under the lock. It reads the
 * item and its two nested objects with null guards and writes eleven views in one pass.
 */
package com.zalbetix.hl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalbetix.hl.R;
import com.zalbetix.hl.model.AppModelDataBindingAdapter;
import com.zalbetix.hl.model.UserAppearanceInfo;
import com.zalbetix.hl.model.UserInfo;
import com.zalbetix.hl.model.UserVipInfo;

import online.fenvavel.framework.enums.UserSexType;
import online.fenvavel.framework.view.CornerImageView;
import online.fenvavel.framework.view.SwipeMenuLayout;

public class VContactUserInfoBindingImpl extends VContactUserInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Four views mapped only by id take slots 12 to 15. Slots 0 to 11 come from the layout's
        // binding tags, and the id-only views receive no values here.
        sViewsWithIds.put(R.id.menu, 12);
        sViewsWithIds.put(R.id.i_user_info, 13);
        sViewsWithIds.put(R.id.age_layout, 14);
        sViewsWithIds.put(R.id.right_container, 15);
    }
    // views
    @NonNull
    private final TextView distanceView;

    public VContactUserInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private VContactUserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is cast to SwipeMenuLayout, and each other slot is cast to the base-class
        // parameter at its position. A layout change that moves a tagged view must keep these
        // indexes in step.
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[9]
            , (CornerImageView) bindings[1]
            , (TextView) bindings[5]
            , (ImageView) bindings[13]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[12]
            , (TextView) bindings[4]
            , (TextView) bindings[15]
            , (TextView) bindings[2]
            , (ImageView) bindings[7]
            , (SwipeMenuLayout) bindings[0]
            , (TextView) bindings[11]
            , (TextView) bindings[6]
            );
        this.age.setTag(null);
        this.appearance.setTag(null);
        this.cover.setTag(null);
        this.height.setTag(null);
        this.iVip.setTag(null);
        this.jobTitle.setTag(null);
        // The distance text view is kept only here, from slot 10, because the base class has no
        // field for it.
        this.distanceView = (TextView) bindings[10];
        this.distanceView.setTag(null);
        this.nickName.setTag(null);
        this.sexType.setTag(null);
        this.swipeMenuLayout.setTag(null);
        this.textView2.setTag(null);
        this.weight.setTag(null);
        setRootTag(root);
        // Sets the 0x2 bit so the first pass binds default values even when no item has been set.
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
        boolean variableSet = true;
        // variable id of "item"
        if (1 == variableId) {
            // Any other variable id returns false, and a wrong type for id 1 throws from the cast.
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
            // Clearing under the lock lets a concurrent setItem set new bits and queue a fresh
            // pass rather than being swallowed by this one.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        UserInfo item = mItem;
        String itemDistance = null;
        String appearanceType = null;
        String itemJobTitle = null;
        int appearanceHeight = 0;
        String itemAdministrativeDivisionName = null;
        UserSexType itemSexType = null;
        int itemAge = 0;
        UserVipInfo itemVip = null;
        String itemCover = null;
        UserAppearanceInfo itemAppearance = null;
        int vipLevel = 0;
        String itemNickName = null;
        int appearanceWeight = 0;

        // Both the item bit 0x1 and the invalidate bit 0x2 fall in mask 0x3, so either triggers a
        // full reread. No field is rebound on its own.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.jobTitle
                    itemJobTitle = item.getJobTitle();
                    // read item.distance
                    itemDistance = item.getDistance();
                    // read item.sexType
                    itemSexType = item.getSexType();
                    // read item.age
                    itemAge = item.getAge();
                    // read item.vip
                    itemVip = item.getVip();
                    // read item.cover
                    itemCover = item.getCover();
                    // read item.appearance
                    itemAppearance = item.getAppearance();
                    // read item.nickName
                    itemNickName = item.getNickName();
                    // read item.administrativeDivisionName
                    itemAdministrativeDivisionName = item.getAdministrativeDivisionName();
                }


                // Nested reads come after the item block because itemVip and itemAppearance stay
                // null when item is null. For example, a null vip leaves vipLevel 0, which is
                // still passed to setVipIcon.
                if (itemVip != null) {
                    // read item.vip.level
                    vipLevel = itemVip.getLevel();
                }
                // A missing appearance leaves the type null and height and weight 0, and the
                // appearance adapters still receive those values.
                if (itemAppearance != null) {
                    // read item.appearance.appearanceType
                    appearanceType = itemAppearance.getAppearanceType();
                    // read item.appearance.height
                    appearanceHeight = itemAppearance.getHeight();
                    // read item.appearance.weight
                    appearanceWeight = itemAppearance.getWeight();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All eleven views are written whenever either bit is set, even when a value did not
            // change.
            AppModelDataBindingAdapter.setAge(this.age, itemAge);
            TextViewBindingAdapter.setText(this.appearance, appearanceType);
            AppModelDataBindingAdapter.setAvatar(this.cover, itemCover);
            AppModelDataBindingAdapter.setUserAppearanceHeight(this.height, appearanceHeight);
            AppModelDataBindingAdapter.setVipIcon(this.iVip, vipLevel);
            TextViewBindingAdapter.setText(this.jobTitle, itemJobTitle);
            TextViewBindingAdapter.setText(this.distanceView, itemDistance);
            TextViewBindingAdapter.setText(this.nickName, itemNickName);
            AppModelDataBindingAdapter.setSexType(this.sexType, itemSexType);
            TextViewBindingAdapter.setText(this.textView2, itemAdministrativeDivisionName);
            AppModelDataBindingAdapter.setUserAppearanceWeight(this.weight, appearanceWeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
