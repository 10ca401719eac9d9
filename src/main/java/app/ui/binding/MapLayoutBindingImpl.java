/*
 * Data binding implementation for a map screen layout that declares no variables. The constructor
 * has mapBindings collect the root and twenty tagged children into a 21-slot array, using
 * viewIndexMap to pick each child's slot. It then hands them to the superclass, with slot 1
 * wrapped in an ItemInfoBinding. dirtyFlags is the only mutable state. invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, all under the object lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.baidu.mapapi.map.TextureMapView;

public class MapLayoutBindingImpl extends MapLayoutBinding  {

    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 1.
     */
    private long dirtyFlags = -1;

    private static final SparseIntArray viewIndexMap;
    static {
        // Maps each child view ID to its slot in the array built by mapBindings; slots 1 to 20 are
        // used and slot 0 holds the root, which is why 21 is passed as the size.
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(res.IdRes.C, 1);
        viewIndexMap.put(res.IdRes.Z, 2);
        viewIndexMap.put(res.IdRes.N0, 3);
        viewIndexMap.put(res.IdRes.M4, 4);
        viewIndexMap.put(res.IdRes.e, 5);
        viewIndexMap.put(res.IdRes.J, 6);
        viewIndexMap.put(res.IdRes.u1, 7);
        viewIndexMap.put(res.IdRes.l2, 8);
        viewIndexMap.put(res.IdRes.i3, 9);
        viewIndexMap.put(res.IdRes.Y2, 10);
        viewIndexMap.put(res.IdRes.v0, 11);
        viewIndexMap.put(res.IdRes.Q, 12);
        viewIndexMap.put(res.IdRes.h3, 13);
        viewIndexMap.put(res.IdRes.w0, 14);
        viewIndexMap.put(res.IdRes.Z1, 15);
        viewIndexMap.put(res.IdRes.R3, 16);
        viewIndexMap.put(res.IdRes.j4, 17);
        viewIndexMap.put(res.IdRes.u0, 18);
        viewIndexMap.put(res.IdRes.p4, 19);
        viewIndexMap.put(res.IdRes.K4, 20);
    }

    public MapLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Passes null for included layouts, so slot 1 arrives as a plain View and is wrapped with
        // ItemInfoBinding.bind below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, viewIndexMap));
    }
    private MapLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the only one checked for null; when present it goes through
        // ItemInfoBinding.bind, which throws if that view lacks any of its three children. Each
        // other slot is cast directly to the type the superclass constructor expects.
        super(bindingComponent, root, 0
            , (TextureMapView) bindings[5]
            , (bindings[1] != null) ? ItemInfoBinding.bind((View) bindings[1]) : null
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[2]
            , (ImageView) bindings[18]
            , (ImageView) bindings[11]
            , (ImageView) bindings[14]
            , (ImageView) bindings[3]
            , (ImageView) bindings[7]
            , (ConstraintLayout) bindings[15]
            , (ConstraintLayout) bindings[8]
            , (Switch) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding as the tag of root, after the inner layout's tag has been
        // cleared.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock because hasPendingBindings and executeBindings read and
                // clear the same field.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables or observed fields, executing bindings only clears the dirty flags and
        // leaves the views as the layout created them.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
