package com.zallarix.huazhi.modules.article.ui.view;

import android.arch.lifecycle.h_2;
import android.os.Bundle;
import android.view.View;

import app.api2.HuazhiApi;
import appcontext.AppContext;

import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.business.views.CommonTabViewPagerFragment;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.UserStatisModel;

import okhttp3.ad_2;
import okhttp3.e_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleTabFragment extends CommonTabViewPagerFragment {

    @Override
    protected void onInitView(h_2 owner, RouteConfig routeConfig, View rootView, Bundle savedInstanceState) {
        super.onInitView(owner, routeConfig, rootView, savedInstanceState);
        // Registers with EventBus for PublishResult. onDestroy unregisters, and the two must stay
        // paired.
        EventBus.a().a(this);
        // Fetches the user's counters. A success updates the cached Account and the numbers shown
        // on the tabs.
        HuazhiApi.getUserStatis(this, AppContext.getInstance2().getUid(), new String[]{"answerCount", "onlineArticleCount", "followTopicCount", "subscribeEbookCount", "collectArticleCount", "fansCount", "followCount", "refusedArticleCount", "reviewingArticleCount", "reviewedArticleCount"}, new com.lzy.okcallback.b_2<LzyResponse<UserStatisModel>>() {
            @Override
            public void a(LzyResponse<UserStatisModel> response, e_2 call, ad_2 rawResponse) {
                UserStatisModel result = response.getData();
                Account account = AppContext.getInstance2().getAccount();
                account.setFollows(result.getFollowCount());
                account.setFans(result.getFansCount());
                account.setArticleCount(result.getReviewedArticleCount());
                account.setRejectedArticleCount(result.getRefusedArticleCount());
                account.setVerifyArticleCount(result.getReviewingArticleCount());
                // The tab order is fixed: index 0 shows reviewed, index 1 shows reviewing, and any
                // later index shows refused. Reordering the tabs needs this mapping changed.
                for (int i = 0; i < tabHelper.getCategories().size(); i++) {
                    TabCommonCategory category = (TabCommonCategory) tabHelper.getCategory(i);
                    if (i == 0) {
                        category.setNum(result.getReviewedArticleCount());
                    } else if (i == 1) {
                        category.setNum(result.getReviewingArticleCount());
                    }else {
                        category.setNum(result.getRefusedArticleCount());
                    }
                    indicator.getIndicatorAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void a(LzyResponse<UserStatisModel> lzyResponse, e_2 call, ad_2 response, Exception e) {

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
        category.setNum(AppContext.getInstance2().getAccount().getVerifyArticleCount());
        indicator.getIndicatorAdapter().notifyDataSetChanged();
        tabHelper.getPage(1).switchTabForced(0, category, true, viewPager.getCurrentItem() == 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.a().c(this);
    }
}
