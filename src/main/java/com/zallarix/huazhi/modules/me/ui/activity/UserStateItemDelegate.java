/*
 * Renders each user-state row in a recycler list and turns one tap into a selection that is handed
 * back to the hosting activity. A tap sets the tapped model to status 1 and every other model to
 * 0, then refreshes the adapter. The rebind shows the check icon and starts the stroke animation
 * on the selected row. When that animation reports completion, the model goes into an Intent under
 * the key "status", RESULT_OK is set and the activity finishes.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.zallarix.huazhi.widget.StrokeAnimView;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import recycler.ViewHolder;

/**
 * 用户状态项
 **/
public class UserStateItemDelegate extends BaseRecyclerHolder {

    /**
     * Set by the first accepted tap and not cleared anywhere in this class, so it blocks all later
     * taps.
     */
    private boolean selectionDone = false;

    @Override
    public void convert(ViewHolder viewHolder, ICommon.IBaseEntity entity, int position) {
        UserStateModel model = (UserStateModel) entity;
        viewHolder.setImageResource(R.id.img_icon, model.getStatusDisplayImageResId());
        viewHolder.setText(R.id.title_tv, model.getStatusDisplayText());

        // Status 1 marks the selected row; every other value hides the check icon.
        viewHolder.setVisible(R.id.check_icon, model.getStatus() == 1);

        // Icon side is half of the screen's short side after removing 168dp. For example, a 1080px
        // short side at 3x density gives (1080 - 504) / 2 = 288px.
        int iconWidth = (ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(168.0F)) / 2;

        ImageView imgIcon = (ImageView) viewHolder.getView(R.id.img_icon);
        ViewGroup.LayoutParams imgIconLayoutParams = imgIcon.getLayoutParams();
        imgIconLayoutParams.width = iconWidth;
        imgIconLayoutParams.height = iconWidth;

        StrokeAnimView strokeAnimView = (StrokeAnimView) viewHolder.getView(R.id.stroke_view);
        ViewGroup.LayoutParams layoutParams = strokeAnimView.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;

        strokeAnimView.setStrokeWidth(ScreenUtils.dpToPx(4.0F));
        if(context != null){
            strokeAnimView.setStrokeColor(ContextCompat.getColor(context, R.color.cl_enable));
        }
        if (model.getStatus() == 1) {
            strokeAnimView.startAnim();
        }
        // The completion callback is posted to the view's queue and then filtered by
        // returnSelectedStatus, so an animation ending on an unchosen row does nothing.
        strokeAnimView.setAnimListener(() -> strokeAnimView.post(() -> returnSelectedStatus(model)));
        viewHolder.getConvertView().setOnClickListener((v) -> selectStatus(model, v));
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity iBaseEntity, int position) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_user_state;
    }

    private void returnSelectedStatus(UserStateModel model) {
        if (context == null ||
                dataList == null ||
                adapter == null) {
            return;
        }

        // Needs both a completed tap and a selected model: a row already at status 1 before any
        // tap animates but does not close the screen.
        if (!selectionDone || model.getStatus() != 1) {
            return;
        }

        Intent data = new Intent();
        data.putExtra("status", model);
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        ((Activity) context).finish();
    }

    private void selectStatus(UserStateModel model, View v) {
        if (context == null ||
                dataList == null ||
                adapter == null) {
            return;
        }

        if (selectionDone) {
            return;
        }

        selectionDone = true;

        // Clears every row's status first, so exactly one model has status 1 after the tap.
        int size = dataList.size();
        for (int i = 0; i < size; ++i) {
            UserStateModel userStateModel = (UserStateModel) dataList.get(i);
            userStateModel.setStatus(0);
        }
        model.setStatus(1);

        adapter.notifyDataSetChanged();
    }
}
