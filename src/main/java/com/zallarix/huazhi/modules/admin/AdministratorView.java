package com.zallarix.huazhi.modules.admin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jallenia.models.user.Account;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.BaseBusinessView;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.AccountEvent;
import com.jallenia.login.model.LoginEvent;
import com.jallenia.models.circle.ResultWrapperModel;
import com.jallenia.models.user.UserStatisModel;
import com.jallenia.utils.LoginGuard;

import app.api2.ApiRequests;
import app.context.AppContext;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心界面
 */
public class AdministratorView extends BaseBusinessView implements OnMultiPurposeListener {
    @BindView(R.id.parallax)
    protected View parallax;

    /**
     * Registered here and unregistered in onDetach. EventBus throws if the same object registers
     * twice without unregistering in between.
     */
    @Override
    public void initRoute(Context context, RouteConfig routeConfig) {
        super.initRoute(context, routeConfig);
        EventBus.getDefault().register(this);
    }

    @Override
    public View createView(Context context, ViewGroup viewParent) {
        this.context = context;
        return View.inflate(context, R.layout.view_me, null);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        super.setupTitleBar(titleBar, entity);
        this.titleBar.setBackgroundResource(R.color.transparent);
        this.titleBar.refreshStyle();
    }

    @Override
    protected void bindPresenter() {
        super.bindPresenter();
        getPresenter().bind(this);
    }

    /**
     * The entry list is fixed, so paging is turned off. Statistics are fetched once at start.
     */
    @Override
    protected void initRefresh() {
        super.initRefresh();
        refreshLayout.setEnableLoadMore(false);
        refresh(null);
    }

    @Override
    protected List<IBaseEntity> getItems() {
        return ((AdministratorViewModel) getViewModel()).getItems();
    }

    /**
     * Replaces the view model's list in place, because getItems returns that same instance. A
     * failure reports a null exception.
     */
    @Override
    protected void applyResult(ResultWrapperModel<List<IBaseEntity>> listResultWrapperModel) {
        if (listResultWrapperModel.isSuccess()) {
            getItems().clear();
            getItems().addAll(listResultWrapperModel.data);
            onPageLoaded(listResultWrapperModel.pageCount);
        } else {
            onLoadFailed((Exception) null);
        }
    }

    @Override
    protected void loadData() {
        // Logged-out users get the login guide and no load.
        if (!LoginGuard.isLoggedIn()) {
            getPresenter().showLoginGuide();
            return;
        }
        super.loadData();
    }

    @Override
    public void refresh(View view) {
        // Ten counters are requested but only five are copied into the account. Errors are
        // ignored, and the screen is not refreshed here.
        ApiRequests.getUserStatis(this, AppContext.getInstance().getUid(), new String[] {
                "answerCount", "onlineArticleCount", "followTopicCount",
                "subscribeEbookCount", "collectArticleCount", "fansCount", "followCount",
                "refusedArticleCount", "reviewingArticleCount", "reviewedArticleCount"
        }, new JsonCallback<LzyResponse<UserStatisModel>>() {
            @Override
            public void onError(LzyResponse<UserStatisModel> response, Call call, okhttp3.Response rawResponse, Exception error) {

            }

            @Override
            public void onSuccess(LzyResponse<UserStatisModel> response, Call call, okhttp3.Response rawResponse) {
                UserStatisModel model = response.getData();
                Account account = AppContext.getInstance().getAccount();
                account.setFollows(model.getFollowCount());
                account.setFans(model.getFansCount());
                account.setArticleCount(model.getReviewedArticleCount());
                account.setRejectedArticleCount(model.getRefusedArticleCount());
                account.setVerifyArticleCount(model.getReviewingArticleCount());
            }
        });
    }

    /**
     * No title is taken from the result.
     */
    @Override
    protected String extractTitle(ResultWrapperModel<List<IBaseEntity>> listResultWrapperModel) {
        return null;
    }

    /**
     * Login and account changes both reload the header on the main thread, with request code 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        ((AdministratorViewModel) getViewModel()).loadUserInfo(this, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event == null || getViewModel() == null) {
            return;
        }
        ((AdministratorViewModel) getViewModel()).loadUserInfo(this, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // The parallax layer trails the header: a 120px pull moves it 100px.
        parallax.setTranslationY(offset / 1.2f);
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int i, int j) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int i, int j) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {}

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
