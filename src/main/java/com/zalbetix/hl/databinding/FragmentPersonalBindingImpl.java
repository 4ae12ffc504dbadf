/*
 * Copies a UserInfo model onto the personal-page layout. The constructor gathers 20 views, of
 * which slots 0 to 9 carry binding tags and 10 to 19 are reached by id. It clears those tags and
 * triggers a full refresh. setItem stores the model and sets bit 0x1. executeBindings snapshots
 * and clears the bits under the lock, reads the item's fields with a null guard, and passes them
 * to adapters. The vip object goes whole to three adapters, which handle the background, the
 * expiry date and the vip text.
 */
package com.zalbetix.hl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.R;

public class FragmentPersonalBindingImpl extends FragmentPersonalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry places an id-only view at a slot. Those slots must match the casts in the
        // private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_vip, 10);
        sViewsWithIds.put(R.id.btn_renew, 11);
        sViewsWithIds.put(R.id.v_user_vip_space, 12);
        sViewsWithIds.put(R.id.btn_verified, 13);
        sViewsWithIds.put(R.id.user_verified, 14);
        sViewsWithIds.put(R.id.btn_customer_service, 15);
        sViewsWithIds.put(R.id.btn_setting, 16);
        sViewsWithIds.put(R.id.appearance, 17);
        sViewsWithIds.put(R.id.btn_invite, 18);
        sViewsWithIds.put(R.id.job_title, 19);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootConstraint;

    public FragmentPersonalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the slot count, one more than the highest slot used (19).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentPersonalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing observable is tracked. Each cast picks a view by slot, in
        // the superclass's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TableRow) bindings[15]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TableRow) bindings[16]
            , (android.widget.TableRow) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (online.fenvavel.framework.view.CornerImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[12]
            );
        // Clears the binding tags on the bound views, so those tags do not stay on the views.
        this.age.setTag(null);
        this.inviterId.setTag(null);
        // Slot 0 is the root. It is set after super() because the field belongs to this subclass.
        this.rootConstraint = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootConstraint.setTag(null);
        this.nickName.setTag(null);
        this.sexType.setTag(null);
        this.userAvatar.setTag(null);
        this.userInfo.setTag(null);
        this.userLocation.setTag(null);
        this.userVipExpire.setTag(null);
        this.userVipInfo.setTag(null);
        // Stores this binding on the root view, then forces a first full pass so the views show
        // defaults before any item is set.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x2, the refresh bit. The executeBindings mask 0x3 covers it
     * together with the item bit.
     */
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
        // Only id 1 (the item) is handled. Any other id returns false.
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
        // The model is stored before the bit is set, so the requested rebind sees it.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so an update made during binding schedules another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalbetix.hl.model.UserInfo item = mItem;
        java.lang.String itemInviteNumber = null;
        online.fenvavel.framework.enums.UserSexType itemSexType = null;
        int itemAge = 0;
        java.lang.String itemNickName = null;
        java.lang.String itemCover = null;
        java.lang.String itemAdministrativeDivisionName = null;
        com.zalbetix.hl.model.UserVipInfo itemVip = null;

        // True after setItem (0x1) or a refresh (0x2). For example, 0x2 & 0x3 = 2.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves every value null or 0, so the adapters below receive those
                // defaults.
                if (item != null) {
                    // read item.inviteNumber
                    itemInviteNumber = item.getInviteNumber();
                    // read item.sexType
                    itemSexType = item.getSexType();
                    // read item.age
                    itemAge = item.getAge();
                    // read item.vip
                    itemVip = item.getVip();
                    // read item.cover
                    itemCover = item.getCover();
                    // read item.nickName
                    itemNickName = item.getNickName();
                    // read item.administrativeDivisionName
                    itemAdministrativeDivisionName = item.getAdministrativeDivisionName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            com.zalbetix.hl.model.AppModelDataBindingAdapter.setAge(this.age, itemAge);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setInviteNumber(this.inviterId, itemInviteNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, itemNickName);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setSexType(this.sexType, itemSexType);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setAvatar(this.userAvatar, itemCover);
            // itemVip may be null here, either when the item is null or when the user has no vip.
            // All three vip adapters receive the same possibly-null object.
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setVipBackground(this.userInfo, itemVip);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userLocation, itemAdministrativeDivisionName);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setExpireDate(this.userVipExpire, itemVip);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setVipInformation(this.userVipInfo, itemVip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
