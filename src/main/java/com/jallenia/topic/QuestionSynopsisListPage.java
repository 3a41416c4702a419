/*
 * Draws a topic row in a recycler list and keeps it in step with topic events. init reads page_to
 * from the route args and registers the holder with EventBus. convert binds the title and the
 * follow and answer counts from the item's TopicInfoModel, and opens the discuss page on click.
 * onTopicStatusChanged updates the matching topic in the shared dataList and refreshes only that
 * row.
 */
package com.jallenia.topic;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.utils.DiscussRouter;
import com.jallenia.models.topic.CircleQuestionReplySynopsisModel;
import com.jallenia.models.topic.TopicInfoModel;
import app.model.AnswerChangeEvent;
import recycler.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionSynopsisListPage extends BaseRecyclerHolder {

    /**
     * Empty when the route, its args or its extras are missing, or when they hold no page_to.
     */
    public String pageTo;

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig, List<ICommon.IBaseEntity> dataList, RecyclerView.Adapter adapter) {
        super.init(context, routeConfig, dataList, adapter);
        Intent args = routeConfig != null ? routeConfig.getArgs() : null;
        Bundle bundle = args != null ? args.getExtras() : null;
        pageTo = bundle != null ? bundle.getString("page_to", "") : "";
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_question_list;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        // Claims only entities whose item view type is circle_question_reply_synopsis, which
        // convert relies on for its cast.
        return TextUtils.equals(entity.getItemViewType(), "circle_question_reply_synopsis");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity entity, int position) {
        CircleQuestionReplySynopsisModel item = (CircleQuestionReplySynopsisModel) entity;
        TopicInfoModel topicInfoModel = item.getTopicInfoModel();

        holder.setText(R.id.mine_question_title_tv, topicInfoModel.getTitle());
        // The follow count and the answer count are joined into one label, follows first, each
        // followed by its label text.
        String likeReplyNum = topicInfoModel.getFollowCount() + "  关注" + "  ·  " + topicInfoModel.getAnswerCount() + "  回答";
        holder.setText(R.id.mine_question_like_reply_tv, likeReplyNum);
        holder.itemView.setOnClickListener(v -> {
            openTopicDetail(topicInfoModel, item, v);
        });
    }


    private void openTopicDetail(TopicInfoModel topicInfo, CircleQuestionReplySynopsisModel item, View v) {
        // Resets the topic's update count to 0 before opening the discuss page.
        topicInfo.setUpdateCount(0);
        // A missing circle model sends circle id 0. The origin is fixed to circle_main_mine_page
        // whatever pageTo holds.
        DiscussRouter.openDiscussPage(context,
                topicInfo.getId(),
                item.getCircleInfoModel() != null ? item.getCircleInfoModel().getId() : 0,
                "circle_main_mine_page");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(AnswerChangeEvent changeEvent) {
        if (changeEvent == null || adapter == null) {
            return;
        }
        List<ICommon.IBaseEntity> list = dataList;
        if (list == null) {
            return;
        }

        // Only types 4 and 5 are handled. Both add the event count to a stored total instead of
        // replacing it.
        if (changeEvent.getType() == 4 || changeEvent.getType() == 5) {
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof CircleQuestionReplySynopsisModel))
                    continue;
                CircleQuestionReplySynopsisModel question = (CircleQuestionReplySynopsisModel) list.get(i);
                TopicInfoModel topic = question.getTopicInfoModel();
                if (topic.getId() == changeEvent.getId()) {
                    if (changeEvent.getType() == 4) {
                        // Type 4 adds the count to the follows. For example, 10 follows and count
                        // 1 give 11.
                        topic.setFollowCount(topic.getFollowCount() + changeEvent.getCount());
                    } else {
                        // Type 5 also records the user's answer id, then adds the count to the
                        // answer total.
                        topic.setMyAnswerId(changeEvent.getAnswerId());
                        topic.setAnswerCount(topic.getAnswerCount() + changeEvent.getCount());
                    }

                    adapter.notifyItemChanged(i);
                    // Stops at the first topic with a matching id, so exactly one row is
                    // refreshed.
                    break;
                }
            }
        }
    }

}
