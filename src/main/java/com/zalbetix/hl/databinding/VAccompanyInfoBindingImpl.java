/*
 * Binds an AccompanyInfo item into the accompany layout. Its type drives the ConstraintLayout,
 * cost and cost type fill two text views, and the type name fills a third. setItem records the
 * item and sets a dirty bit, and invalidateAll sets another. executeBindings takes and clears both
 * bits under the lock before writing all four views in one pass. The label, red package and join
 * views are only mapped by id and are never written here.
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
import com.zalbetix.hl.model.AccompanyInfo;
import com.zalbetix.hl.model.AccompanyType;
import com.zalbetix.hl.model.AppModelDataBindingAdapter;
import com.zalbetix.hl.model.CostType;

public class VAccompanyInfoBindingImpl extends VAccompanyInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views referenced only by id take fixed slots 4 to 6 of the seven-slot array built by
        // mapBindings.
        sViewsWithIds.put(R.id.label, 4);
        sViewsWithIds.put(R.id.red_package, 5);
        sViewsWithIds.put(R.id.join_accompany, 6);
    }
    // views
    @NonNull
    private final TextView costTypeView;

    public VAccompanyInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VAccompanyInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            );
        this.accompanyLayout.setTag(null);
        this.cost.setTag(null);
        // The cost type view has no field in the base class, so this subclass keeps it privately,
        // taken from slot 1.
        this.costTypeView = (TextView) bindings[1];
        this.costTypeView.setTag(null);
        this.typeName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending item bit. 0x2 alone already makes
                // executeBindings reread the whole item.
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
            // A value of another type for id 1 throws ClassCastException from the cast. Any other
            // id is refused with false.
            setItem((AccompanyInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable AccompanyInfo Item) {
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
            // Copying and then zeroing under the lock means a setItem that arrives during this
            // pass sets fresh bits and requests another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        AccompanyInfo item = mItem;
        CostType itemCostType = null;
        String itemTypeName = null;
        int itemCost = 0;
        AccompanyType itemType = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, type, cost type and type name stay null and cost stays 0.
                // Those values are still passed to the adapters and the text setter.
                if (item != null) {
                    // read item.costType
                    itemCostType = item.getCostType();
                    // read item.typeName
                    itemTypeName = item.getTypeName();
                    // read item.type
                    itemType = item.getType();
                    // read item.cost
                    itemCost = item.getCost();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            AppModelDataBindingAdapter.setAccompanyType(this.accompanyLayout, itemType);
            AppModelDataBindingAdapter.setIntText(this.cost, itemCost);
            AppModelDataBindingAdapter.setCostTypeText(this.costTypeView, itemCostType);
            TextViewBindingAdapter.setText(this.typeName, itemTypeName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
