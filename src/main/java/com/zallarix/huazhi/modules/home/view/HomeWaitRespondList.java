/*
 * Pager list of topics waiting for an answer, extending CommonListFragment with countdown expiry.
 * Each loaded page stamps a local countdown start on unanswered topics that lack one. A
 * single-thread executor then checks every refreshPeriod minutes and posts to the RecyclerView, so
 * expired unanswered topics are dropped on the view's thread. The timer stops when the page is
 * hidden or destroyed and starts again when it becomes visible. Around each refresh or load-more
 * it posts TabRefreshStateEvent with pageIndex: true when the request starts and false once data
 * arrives.
 */
package com.zallarix.huazhi.modules.home.view;

import android.content.Context;

import com.zallarix.huazhi.modules.home.event.TabRefreshStateEvent;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class HomeWaitRespondList extends CommonListFragment {
    private int pageIndex = 0;

    private ScheduledExecutorService refreshExecutor;
    private long refreshPeriod = 1; // 定时检查间隔，分钟

    @Override
    protected void handleOnChanged(Object t) {
        onListLoaded((CommonListModel) t);
    }

    @Override
    public void init(Context context, RouteConfig<IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        // pageIndex comes from the route args (HomeMainView sets 1 for this list) and defaults to
        // 0.
        this.pageIndex = routeConfig.getArgs().getIntExtra("pageIndex", 0);
    }

    protected void onListLoaded(CommonListModel<IBaseEntity> data) {
        // A null response or null data list counts as zero topics, so nothing is stamped.
        int topicCount = (data == null || data.getData() == null) ? 0 : data.getData().size();

        long now = System.currentTimeMillis();
        boolean needReSchedule = false;
        for (int i = 0; i < topicCount; i++) {
            IBaseEntity entity = data.getData().get(i);
            if (entity instanceof HomeRecommendModel) {
                HomeRecommendModel model = (HomeRecommendModel) entity;
                // 只为尚未记录起点且未回答的话题记录本地倒计时起点
                if (model.getTopicInfo().getLocalCountDownTime() == 0 && model.getAnswerInfo() == null) {
                    // Every topic stamped in one load shares the same now value.
                    model.getTopicInfo().setLocalCountDownTime(now);
                    needReSchedule = true;
                }
            }
        }

        // The base handler runs before the timer check, which reads adapter.getItemCount().
        super.handleOnChanged(data);
        if (needReSchedule) {
            startCountdownRefresh();
        }

        if(this.sendTabEvent){
            // false marks the load as finished for this page index.
            EventBus.getDefault().post(new TabRefreshStateEvent(this.pageIndex, false));
        }
    }

    /**
     * 关闭页面，退出倒计时监听
     */
    @Override
    public void onDestroy() {
        stopCountdownRefresh();
        super.onDestroy();
    }

    /**
     * 刷新倒计时
     */
    private void startCountdownRefresh() {
        // 还存在倒计时时，就开始定时检测
        if (refreshExecutor == null && adapter.getItemCount() != 0) {
            refreshExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(5, "refresh reply list"));
            // The first check runs one period after scheduling, then once every period; the null
            // check above keeps a single executor.
            refreshExecutor.scheduleAtFixedRate(() -> postExpireCheck(), refreshPeriod, refreshPeriod, TimeUnit.MINUTES);
        }
    }

    private void postExpireCheck() {
        if (refreshRecyclerView == null) {
            return;
        }
        // The executor thread only posts here; list edits and adapter notifications run on the
        // view's thread.
        refreshRecyclerView.post(() -> removeExpiredTopics());
    }

    /**
     * 移除已过期且未回答的话题
     */
    private void removeExpiredTopics() {
        if (adapter == null) {
            return;
        }
        List<IBaseEntity> data = this.getItems();
        // i advances only when nothing was removed, because a removal shifts the next item into
        // slot i.
        for (int i = 0; i < data.size(); ) {
            IBaseEntity entity = data.get(i);
            if (entity instanceof HomeRecommendModel) {
                //删除过期topic
                HomeRecommendModel model = (HomeRecommendModel) entity;
                // Time left is the remaining time minus the time elapsed since the local stamp.
                // For example, remaining 5000 and stamped 6000 earlier gives -1000, which is below
                // refreshPeriod (1), so an unanswered topic is removed; answered topics always
                // stay.
                if ((model.getTopicInfo().getRemainingTime() - (System.currentTimeMillis() - model.getTopicInfo().getLocalCountDownTime()))
                        < refreshPeriod && model.getAnswerInfo() == null) {
                    data.remove(i);
                    continue;
                }
            }
            i++;
        }
        adapter.notifyDataSetChanged();
        // An empty list stops the timer; startCountdownRefresh starts it again on the next load or
        // visibility change.
        if (data.isEmpty()) {
            stopCountdownRefresh();
        }
    }

    /**
     * 停止定时刷新任务
     */
    private void stopCountdownRefresh() {
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //可见时继续倒计时
            removeExpiredTopics();
            // Expired rows are cleared first so the user does not see them while waiting for the
            // first timed check.
            startCountdownRefresh();
        } else {
            stopCountdownRefresh();
        }
    }

    /**
     * When false, refreshData, loadMore and onListLoaded post no TabRefreshStateEvent.
     */
    protected boolean sendTabEvent = true;

    @Override
    protected void refreshData() {

        if(this.sendTabEvent){
            // true marks the start of a refresh for this page index.
            EventBus.getDefault().post(new TabRefreshStateEvent(this.pageIndex, true));
        }

        super.refreshData();
    }

    @Override
    protected void loadMore() {
        if(this.sendTabEvent){
            EventBus.getDefault().post(new TabRefreshStateEvent(this.pageIndex, true));
        }

        super.loadMore();
    }
}
