/*
 * Empty-state row for the topic detail list, sized to fill the space above the first answer.
 * convert fixes the empty image at 108 by 92 dp and hides the row. A posted task then reads the
 * TopicDetailView from the hosting CommonActivity, sets the screen's short side as width and the
 * first-answer offset as height, and shows the row.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.business.views.emptyview.EmptyItemDelegate;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import recycler.ViewHolder;

public class TopicEmptyItem extends EmptyItemDelegate {
    public TopicEmptyItem(Context context){
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        super.convert(holder, item, position);
        // A null context stops here, before the casts in adjustEmptyView, leaving the row as the
        // superclass set it up.
        if (context == null) {
            return;
        }
        final EmptyView emptyView = (EmptyView) holder.getView(R.id.emptyView);
        ViewGroup.LayoutParams layoutParams = emptyView.getEmptyIv().getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(108.0F);
        layoutParams.height = ScreenUtils.dpToPx(92.0F);
        emptyView.setVisibility(View.GONE);
        // Size the view once the layout of the detail view is known
        emptyView.post(() -> adjustEmptyView(emptyView));
    }

    /**
     * Needs context to be a CommonActivity whose view delegate is a TopicDetailView, or the casts
     * throw. The bottom padding is twice getFirstAnswerPosition, so a position of 40 gives 80
     * pixels.
     */
    private void adjustEmptyView(EmptyView emptyView) {
        TopicDetailView detailView = (TopicDetailView) (Object) ((CommonActivity) context).getViewDelegate();
        int offset = detailView.getFirstAnswerOffset();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenShortSide();
        layoutParams.height = offset;
        emptyView.getNormalView().setPadding(0, 0, 0, (int) (detailView.getFirstAnswerPosition() * 2.0F));
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
    }


}
