/*
 * Fragment for the personal centre: a list whose rows come from AdministratorViewModel through
 * LiveData, plus a background view moved during pull-to-refresh. handleOnChanged copies each
 * successful result into the view model's own items list, so both sides share that list. Setting
 * up the list also calls refresh, which fetches account counters and writes them into the current
 * Account. Login and account events from EventBus make the view model reload user info, and
 * refreshData sends logged-out users to login instead of loading.
 */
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
import com.jallenia.business.views.BaseListFragment;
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
public class AdministratorView extends BaseListFragment<AdministratorViewModel, ResultWrapperModel<List<IBaseEntity>>> implements OnMultiPurposeListener {
    @BindView(R.id.parallax)
    protected View parallax;

    /**
     * Registered here and unregistered in onDestroy. EventBus throws if the same object registers
     * twice without unregistering in between.
     */
    @Override
    public void init(Context context, RouteConfig routeConfig) {
        super.init(context, routeConfig);
        EventBus.getDefault().register(this);
    }

    /**
     * mContext is stored here because refreshData needs it to start the login flow.
     */
    @Override
    public View createLayoutView(Context context, ViewGroup viewParent) {
        this.mContext = context;
        return View.inflate(context, R.layout.view_me, null);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        // The title bar is made transparent after the base setup, then refreshLayout is called on
        // it.
        super.initTitleBar(titleBar, entity);
        this.mTitleBar.setBackgroundResource(R.color.transparent);
        this.mTitleBar.refreshLayout();
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Load-more is off because the list is a fixed set of entries. refresh(null) fetches the
        // account counters as soon as the list is set up.
        refreshRecyclerView.setEnableLoadMore(false);
        refresh(null);
    }

    /**
     * Returns the view model's list itself, so clear and addAll in handleOnChanged change the view
     * model's items.
     */
    @Override
    protected List<IBaseEntity> getItems() {
        return ((AdministratorViewModel) getViewModel()).getItems();
    }

    @Override
    protected void handleOnChanged(ResultWrapperModel<List<IBaseEntity>> listResultWrapperModel) {
        // On success the rows are replaced wholesale and the cached flag is passed to
        // onLoadFinished. Any failure goes to onLoadError with no message.
        if (listResultWrapperModel.isSuccess()) {
            getItems().clear();
            getItems().addAll(listResultWrapperModel.data);
            onLoadFinished(listResultWrapperModel.isCached);
        } else {
            onLoadError(null);
        }
    }

    @Override
    protected void refreshData() {
        // A logged-out user gets the login prompt and the base refresh is skipped.
        if (!LoginGuard.isLoggedIn()) {
            LoginGuard.requireLogin(mContext);
            return;
        }
        super.refreshData();
    }

    @Override
    public void refresh(View view) {
        // Asks for ten named counters for the current uid, tagged with this fragment. onSuccess
        // copies five of them (follows, fans, reviewed, refused and reviewing article counts) into
        // the current Account.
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

    @Override
    protected String getDataText(ResultWrapperModel<List<IBaseEntity>> listResultWrapperModel) {
        // No data text is supplied for this list.
        return null;
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. The reload uses requestCode 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        ((AdministratorViewModel) getViewModel()).loadUserInfo(this, 0);
    }

    /**
     * Also returns when the view model is not available yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event == null || getViewModel() == null) {
            return;
        }
        ((AdministratorViewModel) getViewModel()).loadUserInfo(this, 0);
    }

    @Override
    public void onDestroy() {
        // Unregisters after the base teardown, matching the registration made in init.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // The background moves less than the pull; an offset of 120px moves it 100px.
        parallax.setTranslationY(offset / 1.2f);
    }

    /**
     * Of the OnMultiPurposeListener callbacks, only onHeaderMoving does any work; the rest are
     * left empty.
     */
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
