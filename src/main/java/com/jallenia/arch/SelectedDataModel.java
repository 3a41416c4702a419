/*
 * Holds a list of selected entities and a weak handle to a previously used view; when the model is
 * serialized, only the list is kept.
 */
package com.jallenia.arch;

import android.view.View;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectedDataModel implements Serializable {
    private static final long serialVersionUID = 6439831708161926185L;

    protected List<ICommon.IBaseEntity> mSelectedItems = new ArrayList<>();

    /**
     * Transient, so it is null after deserialization; the weak reference also does not keep the
     * view alive.
     */
    private transient WeakReference<View> mOldViewRef;

    public List<ICommon.IBaseEntity> getSelectedItems() {
        return mSelectedItems;
    }

    public void setSelectedItems(List<ICommon.IBaseEntity> selectedItems) {
        mSelectedItems = selectedItems;
    }

    public WeakReference<View> getOldViewRef() {
        return mOldViewRef;
    }

    public void setOldViewRef(WeakReference<View> ref) {
        mOldViewRef = null;
        mOldViewRef = ref;
    }
}
