/*
 * Carries one action for the article draft list to ArticleDraftListFragment.onActionEvent, which
 * switches on type: 0 sets each draft's checkbox visibility from show, 1 sets each draft's
 * selection from selected, and 2 asks to delete the selected drafts.
 */
package com.zallarix.huazhi.modules.draft;

public class ArticleDraftActionEvent {
    /**
     * 0. 编辑
     * 1. 全选
     * 2. 删除所选
     */
    private int type;
    private boolean show;                   // true 显示多选框
    private boolean selected;               // true 选中
    /**
     * Not read by the handlers in ArticleDraftListFragment.
     */
    private boolean extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }
}
