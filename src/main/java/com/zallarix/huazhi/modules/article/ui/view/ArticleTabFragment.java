/*
 * Tab pager fragment that shows the user's article counts on its tabs and keeps them current. On
 * view setup it registers with the default EventBus and requests the user's statistics. On success
 * it copies follow, fan and article review counts into the shared account and sets each tab's
 * count by position. A publish result event refreshes the second tab from the account and forces
 * that tab's page to reload. It unregisters in onDestroy, matching the registration made in
 * onInitView.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.view.View;

import app.api2.ApiRequests;
import app.context.AppContext;

import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.business.views.CommonTabViewPagerFragment;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.UserStatisModel;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleTabFragment extends CommonTabViewPagerFragment {

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig routeConfig, View rootView, Bundle savedInstanceState) {
        super.onInitView(owner, routeConfig, rootView, savedInstanceState);
        EventBus.getDefault().register(this);
        // The field names list which statistics the server returns; only the follow, fan and three
        // article review counts are read below.
        ApiRequests.getUserStatis(this, AppContext.getInstance2().getUid(), new String[]{"answerCount", "onlineArticleCount", "followTopicCount", "subscribeEbookCount", "collectArticleCount", "fansCount", "followCount", "refusedArticleCount", "reviewingArticleCount", "reviewedArticleCount"}, new com.lzy.okcallback.JsonCallback<LzyResponse<UserStatisModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserStatisModel> response, Call call, Response rawResponse) {
                UserStatisModel result = response.getData();
                Account account = AppContext.getInstance2().getAccount();
                account.setFollows(result.getFollowCount());
                account.setFans(result.getFansCount());
                account.setArticleCount(result.getReviewedArticleCount());
                account.setRejectedArticleCount(result.getRefusedArticleCount());
                account.setVerifyArticleCount(result.getReviewingArticleCount());
                // The tab index picks the count: 0 gets reviewed, 1 under review, and every later
                // index refused. With three tabs they read reviewed, under review, refused.
                for (int i = 0; i < tabHelper.getCategories().size(); i++) {
                    TabCommonCategory category = (TabCommonCategory) tabHelper.getCategory(i);
                    if (i == 0) {
                        category.setNum(result.getReviewedArticleCount());
                    } else if (i == 1) {
                        category.setNum(result.getReviewingArticleCount());
                    }else {
                        category.setNum(result.getRefusedArticleCount());
                    }
                    // Runs once per tab inside the loop, so the indicator redraws its labels with
                    // the counts set so far.
                    indicator.getIndicatorAdapter().notifyDataSetChanged();
                }
            }

            // Failures are ignored, leaving the account and tab counts as they were.
            @Override
            public void onError(LzyResponse<UserStatisModel> lzyResponse, Call call, Response response, Exception e) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(PublishResult event) {
        // A null event changes nothing.
        if (event == null) {
            return;
        }
        //审核中
        TabCommonCategory category = (TabCommonCategory) tabHelper.getCategory(1);
        // The count comes from the account rather than from the event, so it shows whatever value
        // was last stored there.
        category.setNum(AppContext.getInstance2().getAccount().getVerifyArticleCount());
        indicator.getIndicatorAdapter().notifyDataSetChanged();
        // Forces the second tab's page to switch to its first sub-tab, passing whether that tab is
        // the page now shown.
        tabHelper.getFragment(1).switchTabForced(0, category, true, viewPager.getCurrentItem() == 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
