/*
 * Binds feed rows whose view type is "topic" or "secretTopic" to the wait-reply layout. It
 * highlights a keyword taken from config params in the title and description, shows a countdown
 * adjusted for time passed since the topic was stamped locally, and shows a reply button only when
 * the row has no answer yet. The reply button opens a share menu after a login check, and tapping
 * the row opens the discussion page. The shareDialog field links showShareDialog, which replaces
 * it, with release, which frees it.
 */
package com.zallarix.huazhi.modules.home.view;

import android.text.TextUtils;
import android.view.View;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.utils.DiscussRouter;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.TimeUtils;
import com.jallenia.widget.SearchTextView;

import recycler.ViewHolder;

import java.util.HashMap;

public class TopicWaitReplyItemPresenter extends BaseRecyclerHolder {

    /**
     * Holds the most recent menu so that opening another one or releasing the holder can free it.
     */
    private ShareMenu shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_wait_reply_list;
    }


    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int type) {
        // TextUtils.equals tolerates a null view type, which matches neither value.
        return TextUtils.equals("topic", entity.getItemViewType()) || TextUtils.equals("secretTopic", entity.getItemViewType());
    }

    @Override
    public void convert(ViewHolder viewHolder, ICommon.IBaseEntity entity, int position) {
        // Stays empty when there is no config or no params; params.get returns null when the map
        // has no "keyword" key.
        String keyword = "";
        HashMap<String, String> params;
        if (config != null && (params = config.getParams()) != null) {
            keyword = params.get("keyword");
        }
        // Assumes every entity accepted by isForViewType is a HomeRecommendModel; any other type
        // would throw ClassCastException here.
        final HomeRecommendModel model = (HomeRecommendModel) entity;
        TopicInfoModel topic = model.getTopicInfo();
        SearchTextView titleTv = (SearchTextView) viewHolder.findView(R.id.circle_question_title_tv);
        titleTv.setTextAndKey(topic.getTitle(), keyword);
        SearchTextView descTv = (SearchTextView) viewHolder.findView(R.id.circle_question_desc_text_tv);
        descTv.setTextAndKey(topic.getDesc(), keyword);
        // The description is hidden when it is null or empty.
        viewHolder.setVisible(R.id.circle_question_desc_text_tv, !TextUtils.isEmpty(topic.getDesc()));
        viewHolder.setText(R.id.timeHintTv, topic.getRemainingDesc());
        //本地时间修正
        long localOffset = System.currentTimeMillis() - topic.getLocalCountDownTime();
        viewHolder.setText(R.id.countDownTv, TimeUtils.formatCountdown(topic.getRemainingTime() - localOffset));
        // Recycled rows are safe because every bind sets the button's visibility explicitly in
        // both branches.
        if (model.getAnswerInfo() == null) {
            viewHolder.setVisible(R.id.reply_question_btn_tv, true);
            viewHolder.setOnClickListener(R.id.reply_question_btn_tv, view -> showShareDialog(model, view));
        } else {
            viewHolder.setVisible(R.id.reply_question_btn_tv, false);
        }
        viewHolder.itemView.setOnClickListener(view -> openTopic(topic, model, view));
    }

    private void showShareDialog(HomeRecommendModel model, View view) {
        // When requireLogin returns true, the menu is not shown.
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }
        // Frees the previous menu before replacing it, so only one is held at a time.
        if (shareDialog != null) {
            shareDialog.release();
        }
        // The context must implement DialogController or this cast throws; each share event builds
        // its message lazily through buildShareMsg.
        shareDialog = new ShareMenu((DialogController) context, new String[]{"REPORT"}, false, eventType -> buildShareMsg(model, eventType), "邀请回答");
        shareDialog.show();
    }

    /**
     * Modifies the model's own ShareMsg in place and returns it; the event type chosen in the menu
     * becomes the share type.
     */
    private static ShareMsg buildShareMsg(HomeRecommendModel model, String eventType) {
        ShareMsg shareMsg = model.getShareMsg();
        shareMsg.setResourceId(model.getId());
        shareMsg.setResourceType("topic");
        shareMsg.setShareType(eventType);
        return shareMsg;
    }

    private void openTopic(TopicInfoModel topic, HomeRecommendModel model, View view){
        // Opens the discussion page by topic id, with 0L as the second id and the model's type.
        DiscussRouter.openDiscussPage(context, topic.getId(), 0L, model.getType());
    }

    @Override
    public void release() {
        super.release();
        if (shareDialog != null) {
            shareDialog.release();
        }
    }

}
