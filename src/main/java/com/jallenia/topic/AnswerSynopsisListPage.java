/*
 * Keeps answer synopsis rows in a recycler list up to date with EventBus events, and uses the init
 * and release of AnswerRecommendDelegate as they are. Both handlers run on the main thread. Each
 * scans the shared dataList for the CircleQuestionReplySynopsisModel whose answer id matches the
 * event, changes that answer's counts in place and refreshes only that row through the adapter.
 */
package com.jallenia.topic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.topic.CircleQuestionReplySynopsisModel;
import app.model.AnswerChangeEvent;
import app.model.ItemStatus;
import ui.recommend.AnswerRecommendDelegate;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerSynopsisListPage extends AnswerRecommendDelegate {


    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> routeConfig, @Nullable List<ICommon.IBaseEntity> listData, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, routeConfig, listData, adapter);
    }

    @Override
    public void release() {
        super.release();
    }


    /**
     * Status 1 carries the new comment total in getKind(). That total replaces the stored count
     * rather than adding to it. Any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerCommentChanged(ItemStatus event) {
        if (event == null || adapter == null) {
            return;
        }
        List<ICommon.IBaseEntity> list = dataList;
        if (list == null) {
            return;
        }
        if (event.getStatus() == 1/*评论*/) {
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof CircleQuestionReplySynopsisModel))
                    continue;
                CircleQuestionReplySynopsisModel item = (CircleQuestionReplySynopsisModel) list.get(i);
                AnswerInfoModel answerInfoModel = item.getAnswerInfoModel();
                // Only the first row with a matching answer id is updated. The break ends the
                // scan, so later rows with the same id keep their old counts.
                if (answerInfoModel.getId() == event.getId()) {
                    answerInfoModel.setCommentCount(event.getKind());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Overrides the parent handler without calling it, so on this page only types 2 and 3 have an
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onAnswerDeleted(AnswerChangeEvent changeEvent) {
        if (changeEvent == null || adapter == null) {
            return;
        }
        List<ICommon.IBaseEntity> list = dataList;
        if (list == null) {
            return;
        }

        // Types 2 and 3 both set the favor count to the event's absolute count. For example, type
        // 3 with count 4 leaves favorCount 4 and hasFavor 0, while type 2 with the same count sets
        // hasFavor 1.
        if (changeEvent.getType() == 2 || changeEvent.getType() == 3) {
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof CircleQuestionReplySynopsisModel))
                    continue;
                CircleQuestionReplySynopsisModel item = (CircleQuestionReplySynopsisModel) list.get(i);
                AnswerInfoModel info = item.getAnswerInfoModel();
                if (info.getId() == changeEvent.getId()) {
                    info.setFavorCount(changeEvent.getCount());
                    info.setHasFavor(changeEvent.getType() == 2 ? 1 : 0);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
