/*
 * Copies one UserInfo model onto the views of a user-profile layout. The constructor has
 * mapBindings walk the inflated tree into a 36-slot array and hands the typed views to the
 * superclass. It then clears the tags on the bound views and marks everything dirty. setItem
 * stores the model, sets a dirty bit and asks for a rebind. executeBindings then takes and clears
 * the dirty bits under the lock, reads the model's fields with null guards, and pushes each value
 * through a binding adapter. mDirtyFlags is the one piece of mutable state, and every read or
 * write of it is synchronized on this.
 */
package com.zalbetix.hl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;

public class ActivityUserFragmentBindingImpl extends ActivityUserFragmentBinding  {

    /**
     * Null, so mapBindings gets no table of included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array, for views that are reached by id alone.
     * Slots 0 to 12 are the root and the twelve views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot here must match the cast applied to that index in the private constructor. A
        // mismatch throws ClassCastException when the binding is built.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.age_layout, 13);
        sViewsWithIds.put(R.id.i_user_info, 14);
        sViewsWithIds.put(2131296498, 15);
        sViewsWithIds.put(2131297389, 16);
        sViewsWithIds.put(2131297390, 17);
        sViewsWithIds.put(2131297391, 18);
        sViewsWithIds.put(2131297392, 19);
        sViewsWithIds.put(2131297393, 20);
        sViewsWithIds.put(2131297394, 21);
        sViewsWithIds.put(2131296494, 22);
        sViewsWithIds.put(2131296772, 23);
        sViewsWithIds.put(2131296773, 24);
        sViewsWithIds.put(2131296774, 25);
        sViewsWithIds.put(R.id.btn_user_date, 26);
        sViewsWithIds.put(R.id.accompany_income_grid, 27);
        sViewsWithIds.put(2131296787, 28);
        sViewsWithIds.put(2131296788, 29);
        sViewsWithIds.put(2131296789, 30);
        sViewsWithIds.put(R.id.accompany_pay_grid, 31);
        sViewsWithIds.put(2131297010, 32);
        sViewsWithIds.put(2131297011, 33);
        sViewsWithIds.put(2131297012, 34);
        sViewsWithIds.put(2131297280, 35);
    }
    // views
    private final android.widget.FrameLayout rootFrame;

    /**
     * 36 is the array length, one more than the highest slot (35) used below. A new view needs
     * both a larger count and a matching cast.
     */
    public ActivityUserFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityUserFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is also why
        // onFieldChange returns false. Arguments are cast by slot, so their order must match the
        // superclass constructor's parameter order exactly.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (online.fenvavel.framework.view.CornerImageView) bindings[23]
            , (online.fenvavel.framework.view.CornerImageView) bindings[24]
            , (online.fenvavel.framework.view.CornerImageView) bindings[25]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.ImageView) bindings[4]
            , (com.zalbetix.hl.view.UserProfileToolbar) bindings[35]
            , (android.widget.TextView) bindings[9]
            , (online.fenvavel.framework.view.CornerImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (online.fenvavel.framework.view.CornerImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (online.fenvavel.framework.view.CornerImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags mapBindings used to find these bound views, so those tags do not stay on
        // the views.
        this.age.setTag(null);
        this.annualIncome.setTag(null);
        this.appearance.setTag(null);
        this.cover.setTag(null);
        this.height.setTag(null);
        this.iVip.setTag(null);
        this.inviterId.setTag(null);
        this.jobTitle.setTag(null);
        // Slot 0 is the layout root. It is assigned only after super() because it is a field of
        // this subclass.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.nickName.setTag(null);
        this.sexType.setTag(null);
        this.userLocation.setTag(null);
        this.weight.setTag(null);
        // Stores this binding on the root view, so a later bind() on the same view can find it.
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass writes every bound view even if setItem is
        // never called. With a null item that pass writes 0 and null defaults.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x2 rather than OR-ing it in. Any pending 0x1 is still covered,
     * because executeBindings tests the combined mask 0x3.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set. The flags are read under the same lock that
     * setters and executeBindings use.
     */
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
     * Only variable id 1 (the item) is accepted. Any other id returns false so the caller knows it
     * was not applied. A value of the wrong type for id 1 fails the cast with ClassCastException.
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

    /**
     * The model is stored before the bit is raised, so the rebind it requests reads the new value.
     * A null item is allowed and resets the views to their defaults.
     */
    @Override
    public void setItem(@Nullable com.zalbetix.hl.model.UserInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered, so no field change can mark this
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the flags and zeroes them under the lock. A setItem that arrives during
     * binding then sets a fresh bit and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalbetix.hl.model.UserInfo item = mItem;
        java.lang.String itemJobTitle = null;
        java.lang.String itemInviteNumber = null;
        int itemAge = 0;
        java.lang.String itemCover = null;
        com.zalbetix.hl.model.UserAppearanceInfo appearanceInfo = null;
        java.lang.String appearanceInfoAppearanceType = null;
        int appearanceInfoHeight = 0;
        int appearanceInfoWeight = 0;
        java.lang.String itemNickName = null;
        online.fenvavel.framework.enums.UserSexType itemSexType = null;
        java.lang.String itemAdministrativeDivisionName = null;
        com.zalbetix.hl.model.UserVipInfo itemVip = null;
        int itemVipLevel = 0;

        // 0x3 is the item bit (0x1) or the full-refresh bit (0x2). For example, right after
        // construction the flags are 0x2, and 0x2 & 0x3 = 2, so the fields are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every local keeps its default (null or 0), and the adapters
                // receive those defaults instead of hitting a NullPointerException.
                if (item != null) {
                    // read item.jobTitle
                    itemJobTitle = item.getJobTitle();
                    // read item.inviteNumber
                    itemInviteNumber = item.getInviteNumber();
                    // read item.age
                    itemAge = item.getAge();
                    // read item.cover
                    itemCover = item.getCover();
                    // read item.appearance
                    appearanceInfo = item.getAppearance();
                    // read item.nickName
                    itemNickName = item.getNickName();
                    // read item.sexType
                    itemSexType = item.getSexType();
                    // read item.vip
                    itemVip = item.getVip();
                    // read item.administrativeDivisionName
                    itemAdministrativeDivisionName = item.getAdministrativeDivisionName();
                }


                // The nested guard means a user with no appearance info binds 0 for height and
                // weight and null for the appearance type.
                if (appearanceInfo != null) {
                    // read appearanceInfo.appearanceType
                    appearanceInfoAppearanceType = appearanceInfo.getAppearanceType();
                    // read appearanceInfo.weight
                    appearanceInfoWeight = appearanceInfo.getWeight();
                    // read appearanceInfo.height
                    appearanceInfoHeight = appearanceInfo.getHeight();
                }

                // A user with no vip info passes level 0 to setVipIcon.
                if (itemVip != null) {
                    // read item.vip.level
                    itemVipLevel = itemVip.getLevel();
                }

        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            com.zalbetix.hl.model.AppModelDataBindingAdapter.setAge(this.age, itemAge);
            // setAnnualIncome receives the whole item, which may be null, rather than a single
            // field.
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setAnnualIncome(this.annualIncome, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appearance, appearanceInfoAppearanceType);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setImageUrl(this.cover, itemCover);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setUserAppearanceHeight(this.height, appearanceInfoHeight);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setVipIcon(this.iVip, itemVipLevel);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setInviteNumber(this.inviterId, itemInviteNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jobTitle, itemJobTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, itemNickName);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setSexType(this.sexType, itemSexType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userLocation, itemAdministrativeDivisionName);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setUserAppearanceWeight(this.weight, appearanceInfoWeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
