/*
 * Reports, through ICommonListener.commentListener, whether one draft category (a
 * DraftCategoryProvider TYPE value) still holds real drafts rather than only the empty
 * placeholder.
 */
package com.zallarix.huazhi.modules.draft;

public class DraftListState {
    private int state;
    private boolean hasContent;

    public DraftListState(int state, boolean hasContent) {
        this.state = state;
        this.hasContent = hasContent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public int getState() {
        return state;
    }

    public boolean isHasContent() {
        return hasContent;
    }
}
