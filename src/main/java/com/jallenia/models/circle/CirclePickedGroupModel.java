/*
 * Carries a count and a list of CircleInfoModel entries as a list entity with the fixed view type
 * ITEM_VIEW_TYPE.
 */
package com.jallenia.models.circle;

import com.jallenia.arch.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CirclePickedGroupModel extends BaseEntity {

    public static final String ITEM_VIEW_TYPE = "circle_picked_group_model";
    private static final long serialVersionUID = 1686211255430220781L;

    public int count;
    public List<CircleInfoModel> list = new ArrayList<>();

    public void set(CirclePickedGroupModel model) {
        count = model.count;
        // Copies into a new list, so later adds or removes on either list stay separate, while the
        // entries themselves are shared.
        list = new ArrayList<>(model.list);
    }

    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }
}
