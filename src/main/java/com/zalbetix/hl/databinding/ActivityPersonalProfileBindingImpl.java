/*
 * Concrete binding for activity_personal_profile: it collects the layout's views into a 31-slot
 * array, hands them to the parent constructor, and copies fields of the current UserInfo into
 * seven views whenever a binding pass runs. setItem and invalidateAll set bits in mDirtyFlags
 * under the object lock and request a rebind; executeBindings later takes and clears those bits
 * under the same lock and, if bit 0x1 or 0x2 is set, reads the item once and pushes its values
 * through the text and app adapters. Nothing inside the item is observed, so only a new setItem or
 * invalidateAll refreshes the views.
 */
package com.zalbetix.hl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import online.fenvavel.framework.R;

public class ActivityPersonalProfileBindingImpl extends ActivityPersonalProfileBinding  {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 8 to 30 come from ids, while
     * slots 0 to 7 are the root and the seven views that executeBindings writes to, which have no
     * entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // This id comes from the imported framework R, not com.zalbetix.hl.R like the rest.
        sViewsWithIds.put(R.id.refresh_layout, 8);
        sViewsWithIds.put(com.zalbetix.hl.R.id.btn_user_video, 9);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video1, 10);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video1_cover, 11);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video2, 12);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video2_cover, 13);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video3, 14);
        sViewsWithIds.put(com.zalbetix.hl.R.id.video3_cover, 15);
        sViewsWithIds.put(com.zalbetix.hl.R.id.btn_user_album, 16);
        sViewsWithIds.put(com.zalbetix.hl.R.id.image1, 17);
        sViewsWithIds.put(com.zalbetix.hl.R.id.image2, 18);
        sViewsWithIds.put(com.zalbetix.hl.R.id.image3, 19);
        sViewsWithIds.put(com.zalbetix.hl.R.id.btn_user_date, 20);
        sViewsWithIds.put(com.zalbetix.hl.R.id.accompany_income_grid, 21);
        sViewsWithIds.put(com.zalbetix.hl.R.id.income1, 22);
        sViewsWithIds.put(com.zalbetix.hl.R.id.income2, 23);
        sViewsWithIds.put(com.zalbetix.hl.R.id.income3, 24);
        sViewsWithIds.put(com.zalbetix.hl.R.id.accompany_pay_grid, 25);
        sViewsWithIds.put(com.zalbetix.hl.R.id.pay1, 26);
        sViewsWithIds.put(com.zalbetix.hl.R.id.pay2, 27);
        sViewsWithIds.put(com.zalbetix.hl.R.id.pay3, 28);
        sViewsWithIds.put(com.zalbetix.hl.R.id.register_form, 29);
        sViewsWithIds.put(com.zalbetix.hl.R.id.toolbar_layout, 30);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityPersonalProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 gives one slot for each index 0 to 30 read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, so no listener is attached to the item.
        // Each cast reads a fixed slot, e.g. bindings[21] is the view with id
        // accompany_income_grid according to sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.zalbetix.hl.view.SquareImageView) bindings[17]
            , (com.zalbetix.hl.view.SquareImageView) bindings[18]
            , (com.zalbetix.hl.view.SquareImageView) bindings[19]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[28]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[29]
            , (online.fenvavel.framework.view.ToolbarLayout) bindings[30]
            , (com.zalbetix.hl.view.SquareImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (com.zalbetix.hl.view.SquareImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (com.zalbetix.hl.view.SquareImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            );
        // The views in slots 0 to 7 get their tags cleared once they have been collected into the
        // array.
        this.annualIncome.setTag(null);
        this.appearance.setTag(null);
        this.birthday.setTag(null);
        this.cover.setTag(null);
        this.jobTitle.setTag(null);
        this.location.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickName.setTag(null);
        // Marks the root view with this binding so the library can find it again from that view.
        setRootTag(root);
        // Sets the initial dirty bit, so the first binding pass fills the views even if setItem is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 item bit is replaced; nothing is lost
                // because executeBindings treats 0x2 and 0x1 alike through its 0x3 mask.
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
        // Only id 1, the same id sent by notifyPropertyChanged in setItem, is accepted; the cast
        // throws ClassCastException when the value is not a UserInfo, while null passes through as
        // a cleared item.
        if (1 == variableId) {
            setItem((com.zalbetix.hl.model.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.zalbetix.hl.model.UserInfo Item) {
        // Stores the item before marking it dirty, so the pass that the flag triggers reads the
        // new value.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, since with 0 local fields nothing is observed; edits inside a
        // UserInfo instance reach the views only after another setItem or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step, so a setItem arriving during this
            // pass sets a bit again and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemJobTitle = null;
        java.lang.String itemBirthday = null;
        java.lang.String itemAnnualIncome = null;
        // Reads mItem once so every view in this pass gets values from the same item, even if
        // setItem replaces it meanwhile.
        com.zalbetix.hl.model.UserInfo item = mItem;
        java.lang.String itemCover = null;
        com.zalbetix.hl.model.UserAppearanceInfo itemAppearance = null;
        java.lang.String itemNickName = null;
        java.lang.String itemAdministrativeDivisionName = null;

        // 0x3 covers bit 0x1 (item changed) and bit 0x2 (invalidateAll); e.g. right after
        // construction the flags are 0x2, 0x2 & 0x3 = 2, so this block runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every local stays null, and those null values are still passed
                // to each view below.
                if (item != null) {
                    // read item.jobTitle
                    itemJobTitle = item.getJobTitle();
                    // read item.birthday
                    itemBirthday = item.getBirthday();
                    // read item.annualIncome
                    itemAnnualIncome = item.getAnnualIncome();
                    // read item.cover
                    itemCover = item.getCover();
                    // read item.appearance
                    itemAppearance = item.getAppearance();
                    // read item.nickName
                    itemNickName = item.getNickName();
                    // read item.administrativeDivisionName
                    itemAdministrativeDivisionName = item.getAdministrativeDivisionName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.annualIncome, itemAnnualIncome);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setUserAppearanceTag(this.appearance, itemAppearance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthday, itemBirthday);
            com.zalbetix.hl.model.AppModelDataBindingAdapter.setImageUrl(this.cover, itemCover);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jobTitle, itemJobTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.location, itemAdministrativeDivisionName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, itemNickName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
