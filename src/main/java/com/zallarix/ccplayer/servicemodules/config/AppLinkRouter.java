/*
 * Turns route strings and settings-menu items into screen launches. launch(Context, RouteConfig)
 * reads the link's route and sends any route containing "/app/message" to openMessageCenter. It
 * matches the other routes in a switch, and opens a web page for unknown routes when a URL can be
 * found; launch(Fragment, ...) handles only the login route. openDiscoveryItem picks an action
 * from a settings item's action code first and its SettingKeys type second. The open* helpers
 * either stop at LoginGuard or build a RouteConfig (API path, params, Intent extras, title bar,
 * item classes) and call routeTo, which builds the page.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.article.model.TabCategoryWithNumModel;
import com.zallarix.huazhi.modules.article.ui.view.ArticleTabFragment;
import com.zallarix.huazhi.modules.article.ui.view.OwnArticleTabHelper;
import com.zallarix.huazhi.modules.book.BookModel;
import com.zallarix.huazhi.modules.book.BookSubscribeItemView;
import com.zallarix.huazhi.modules.book.BookSubscribeListView;
import com.zallarix.huazhi.modules.home.view.HomeRecommendBookItem;
import com.zallarix.huazhi.modules.login.ui.activity.BindPhoneActivity;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;
import com.zallarix.huazhi.modules.me.ui.fragment.OtherUserView;
import com.zallarix.huazhi.modules.message.RedPointListView;
import com.zallarix.huazhi.modules.message.model.MsgCategoryModel;
import com.zallarix.huazhi.modules.search.ui.view.CommonSearchView;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.AuthenticationActivity;
import com.zallarix.huazhi.modules.setting.ui.AuthenticationPhoneActivity;
import com.zallarix.huazhi.modules.setting.ui.ChangePhoneActivity;
import com.zallarix.huazhi.modules.setting.ui.ResetPasswordActivity;
import com.zallarix.huazhi.modules.setting.ui.SettingActivity;
import com.zallarix.huazhi.modules.setting.ui.SettingFeedbackActivity;
import com.zallarix.huazhi.modules.setting.ui.SettingSafeActivity;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.ArticleDetailVerticalScrollView;
import com.jallenia.huazhi.detail.views.CommentItemDelegate;
import com.jallenia.huazhi.detail.views.ElectBookDetailView;
import com.jallenia.huazhi.detail.views.topic.TopicDetailView;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.editor.views.ReplyAnswerView;
import com.jallenia.models.article.Article;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.user.Account;
import com.jallenia.report.ReportFragment;
import com.jallenia.topic.MineTopicPage;
import com.jallenia.topic.PublishCircleQuestionView;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.weekactivity.views.WeekActivityDetailView;

import setting.action.CheckUpdateAction;
import setting.action.ClearCacheAction;
import setting.action.DiscoveryToggleAction;
import setting.action.WechatFollowAction;
import app.msg.ui.MsgCategoryDelegate;
import app.navigation.MapPage;
import app.context.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 处理applink跳转相关数据
 */
public class AppLinkRouter implements ICommon.RouteLauncher<ICommon.IBaseEntity> {

    protected static final String tag = "c";

    /**
     * Action codes compared with DiscoveryItem.getAction(): 2 opens the item's URL in WebActivity,
     * and 3 shows the follow dialog when the item has no type; every other code goes to the type
     * switch.
     */
    private static final int actionWeb = 2;
    private static final int actionShare = 3;

    /**
     * The action code is checked before the type, so an item with action 2 opens its URL whatever
     * its type. An action-3 item with a non-empty type skips the dialog and is handled by type
     * instead. Type strings must match SettingKeys values exactly, and an unmatched type does
     * nothing. settingView is used only by the shareApp case.
     */
    public static void openDiscoveryItem(Context context, SettingView settingView, AppDynamicConfig.DiscoveryItem discoveryItem) {
        if (discoveryItem.getAction() == actionWeb) {
            // web链接
            WebActivity.startUrlWithTitle(context, discoveryItem.getUrl(),discoveryItem.getTitle());
            return;
        } else if (discoveryItem.getAction() == actionShare && TextUtils.isEmpty(discoveryItem.getType())) {
            // 分享
            WechatFollowAction.showWechatFollowDialog(context, discoveryItem.getContent());
            return;
        }
        // Reached for every action other than 2, and for action 3 when a type is set.
        switch (discoveryItem.getType()) {
            // webpage and openURL share one handler, the same web launch that action 2 uses.
            case SettingKeys.webpage:
            case SettingKeys.openUrl:
                WebActivity.startUrlWithTitle(context, discoveryItem.getUrl(),discoveryItem.getTitle());
                break;
            case SettingKeys.phoneCodeVerification:
                AuthenticationPhoneActivity.start(context);
                break;
            case SettingKeys.feedback:
                SettingFeedbackActivity.start(context, 0);
                break;
            case SettingKeys.shareApp:
                // 分享
                WechatFollowAction.shareContent(context, settingView);
                break;
            case SettingKeys.setting:
                SettingActivity.launch(context,SettingActivity.class);
                break;
            case SettingKeys.phoneNumber:
                ChangePhoneActivity.start(context);
                break;
            case SettingKeys.password:
                // The password key serves two entries that differ only by title. When the title
                // equals the login_password string resource, the reset screen opens with false.
                // Any other title, including a null one, opens AuthenticationActivity.
                if (TextUtils.equals(discoveryItem.getTitle(), AppUtils.getStringRes(R.string.login_password))) {
                    ResetPasswordActivity.start(context, false);
                } else {
                    AuthenticationActivity.start(context);
                }
                break;
            case SettingKeys.originalPasswordVerification:
                // Opens the same reset screen as the login-password entry, but passes true where
                // that entry passes false.
                ResetPasswordActivity.start(context, true);
                break;
            case SettingKeys.accountSafe:
                SettingSafeActivity.start(context);
                break;
            case SettingKeys.shakeFeedback:
                DiscoveryToggleAction.toggleDiscovery(context, discoveryItem);
                break;
            case SettingKeys.checkUpdate:
                CheckUpdateAction.checkUpdate(context);
                break;
            case SettingKeys.clearCache:
                ClearCacheAction.clearCache(context);
                break;
            case SettingKeys.autoPlayOnlyWifi:
                // Stores the item's getIsSelected value under auto_play_only_wifi. No screen
                // opens, so the stored int is whatever the item holds when it is tapped.
                AppStorePrefs.putInt("auto_play_only_wifi", discoveryItem.getIsSelected());
                break;
            default:
                break;
        }
    }

    public static void openUserProfile(Context context, long uid) {
        OtherUserView.openUserPage(context, uid);
    }

    /**
     * Opens the comment list for one article. The params are keyed to match the :type and :rid
     * placeholders in the API path; for example, article id 42 gives type=article and rid=42. The
     * article itself travels in the Intent as parentData, with isDialog true. clazz chooses the
     * view delegate that hosts the list, and each row is a Comment drawn by CommentItemDelegate.
     */
    public static void openArticleComments(Context mContext, Class clazz, Article article) {
        HashMap<String, String> paramsMap = new HashMap<String, String>(1);
        paramsMap.put("rid", String.valueOf(article.getId()));
        paramsMap.put("type", "article");
        Intent intent = new Intent();
        intent.putExtra("parentData", article);
        intent.putExtra("isDialog", true);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc("期待你的发言");
        TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>()
                .setTitle("全部评论").setRightViewLayout(R.layout.view_title_bar_right_sort).build();
        new RouteConfig.Builder<>()
                .setTitleBarEntity(titleBarEntity).setParams(paramsMap)
                .setApi("api/comment/:type/:rid").setArgs(intent).setItemDataCls(Comment.class)
                .addItemViewDelegateCls(CommentItemDelegate.class).setEmptyData(emptyModel)
                .setViewDelegateCls(clazz).build().routeTo(mContext);
    }

    /**
     * Handles only /app/login/main and ignores every other route. Starting the activity from the
     * fragment means a result from startActivityForResult comes back to that fragment.
     */
    @Override
    public void launch(Fragment targetFragment, @NonNull RouteConfig<ICommon.IBaseEntity> routeConfig) {

        LinkEntity<ICommon.IBaseEntity> link = routeConfig.getLink();

        if (link == null) {
            return;
        }

        if ("/app/login/main".equals(link.getRoute())) {
            Intent intent = new Intent(targetFragment.getContext(), LoginPhoneCodeActivity.class);
            // getIntExtra returns the default -1 when the key is missing, so -1 also means that no
            // result is wanted.
            int requestCode = routeConfig.getArgs().getIntExtra("requestCode", -1);
            if (requestCode == -1) {
                targetFragment.startActivity(intent);
            } else {
                targetFragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Resolves the route in three stages: a substring test for message routes, an exact-match
     * switch, then a fallback that treats the route as a web page. A null link ends the call with
     * no effect.
     */
    @Override
    public void launch(Context mContext, @NonNull RouteConfig<ICommon.IBaseEntity> routeConfig) {
        LinkEntity<ICommon.IBaseEntity> link = routeConfig.getLink();
        if (link == null) {
            return;
        }

        // Uses contains rather than equals, so any route with /app/message anywhere in it, such as
        // /app/message/list, goes to the message center before the switch is reached.
        if (link.getRoute().contains("/app/message")) {
            openMessageCenter(mContext);
            return;
        }

        switch (link.getRoute()) {
            case "/app/search":
                // 搜索页
                CommonSearchView.launch(mContext);
                break;
            case "/app/user/detail":
                // 用户信息页
                OtherUserView.openUserPageWithIntent(mContext, routeConfig.getArgs());
                break;
            case "/app/book/detail":
                // 书籍详情
                ElectBookDetailView.start(mContext, routeConfig);
                break;
            // Builds a new config that keeps the incoming link and args but sets the API to
            // api/article/{id} and the vertical scroll detail view. The incoming params are not
            // carried over.
            case "/app/article/detail":
                // 文章详情
                new RouteConfig.Builder<ICommon.IBaseEntity>()
                        .setApi("api/article/{id}").setLink(routeConfig.getLink())
                        .setArgs(routeConfig.getArgs()).setViewDelegateCls(ArticleDetailVerticalScrollView.class)
                        .build().routeTo(mContext);
                break;

            // The three detail routes fall through to one handler. It shows the answer list in
            // TopicDetailView with an empty title and a custom right-side layout.
            case "/app/topic/detail":
                // 选题
            case "/app/answer/detail":
                // 回答详情
            case "/app/detail/discuss":
                // 沟通详情
                TitleBarEntity.Builder titleBarEntityBuilder = new TitleBarEntity.Builder();
                titleBarEntityBuilder.setTitle("").setRightViewLayout(R.layout.view_topic_detail_title_bar_right_layout);
                // 详情title栏
                String api;
                Intent intent = routeConfig.getArgs();
                String pageFrom = "topic";
                if (intent != null) {
                    // getStringExtra returns null when page_from is absent, which replaces the
                    // "topic" default. A null value then fails both comparisons below and selects
                    // the community API.
                    pageFrom = intent.getStringExtra("page_from");
                }
                // Only the two secret page_from values pick the secret answer list. For example,
                // page_from=secretTopic gives api/secret/topic/answerList, and any other value
                // gives api/community/answerList.
                if (TextUtils.equals(pageFrom, "secretAnswer") || TextUtils.equals(pageFrom, "secretTopic")) {
                    api = "api/secret/topic/answerList";
                } else {
                    api = "api/community/answerList";
                }
                new RouteConfig.Builder<>()
                        .setApi(api).setParams(
                        routeConfig.getParams()).setArgs(routeConfig.getArgs())
                        .setTitleBarEntity(titleBarEntityBuilder.build())
                        .setViewDelegateCls(TopicDetailView.class)
                        .build().routeTo(mContext);
                break;

            case "/app/topic/editor":
                PublishCircleQuestionView.launch(mContext, routeConfig);
                break;

            // Circle routes are matched only so that they do nothing, instead of falling into the
            // default web branch.
            case "/app/circle/manage":
            case "/app/circle/detail":
                // 圈子
                break;

            case "/app/circle/edit/reply":
                // 选题回答编辑
                Intent routeToIntent = routeConfig.getArgs();
                // Missing extras arrive as null for the two strings and 0 for topicId and
                // requestCode, and are passed on to ReplyAnswerView as they are.
                String communityId = routeToIntent.getStringExtra("communityId");
                String title = routeToIntent.getStringExtra("title");
                int topicId = routeToIntent.getIntExtra("topicId", 0);
                int requestCode = routeToIntent.getIntExtra("requestCode", 0);
                ReplyAnswerView.routeToAnswerByTitle(mContext, routeConfig, title, topicId, communityId, requestCode);
                break;

            // Built from local configuration only: no API is set, just the view delegate and the
            // title.
            case "/app/topic/mine_answer":
                // 我的问答
                new RouteConfig.Builder<>()
                        .setViewDelegateCls(MineTopicPage.class)
                        .setTitleBarEntity(new TitleBarEntity.Builder()
                                .setTitle("我的问答").build())
                        .build().routeTo(mContext);
                break;

            case "/app/login/main":
                // 跳转到登录页
                Intent loginIntent = new Intent(mContext, LoginPhoneCodeActivity.class);
                // Same -1 convention as the fragment variant. A Context has no
                // startActivityForResult, so a result request goes through the Activity cast.
                int requestCodeLogin = routeConfig.getArgs().getIntExtra("requestCode", -1);
                if (requestCodeLogin == -1) {
                    mContext.startActivity(loginIntent);
                } else {
                    ((Activity) mContext).startActivityForResult(loginIntent, requestCodeLogin);
                }
                break;

            case "/app/login/bindPhone":
                // 绑定手机
                BindPhoneActivity.start(mContext, link.getParams());
                break;

            case "/app/article/editor":
                // Ignores all link data and always opens the editor at a fixed address.
                EditorWebActivity.start(mContext, "https://m.editor.example/edit");
                break;

            case "/app/activity/detail":
                // 活动详情
                WeekActivityDetailView.openFromRoute(mContext, routeConfig);
                break;

            case "/app/map":
                MapPage.start(mContext, routeConfig);
                break;

            case "/app/report":
                // 举报页
                ReportFragment.routeFromConfig(mContext, routeConfig);
                break;

            // /app/H5 and every unmatched route share the web fallback below.
            case "/app/H5":
                // 打开h5页
            default:
                // 支持通用h5页打开
                String url = "";
                // The URL is looked up in order: the webUrl param first, then the link's own URL.
                // With params {webUrl=a} and link URL b, the page opens a; with no webUrl and link
                // URL b, it opens b. If neither exists, the method returns without opening
                // anything.
                HashMap<String, String> params = routeConfig.getParams();
                if (params != null) {
                    url = params.get("webUrl");
                }
                if (TextUtils.isEmpty(url)) {
                    LinkEntity<ICommon.IBaseEntity> linkEntity = routeConfig.getLink();
                    if (linkEntity != null) {
                        url = linkEntity.getUrl();
                    }
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                WebActivity.startUrl(mContext, url);
                break;
        }
    }


    /**
     * 打开消息中心
     */
    public static void openMessageCenter(Context mContext) {
        // A true result from requireLogin ends the call, so the page is built only when it returns
        // false.
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }

        // Four fixed categories, each with a page key, an icon and a label. They are added to
        // msgPageItems in the order below.
        MsgCategoryModel receivedCommentsCategory = new MsgCategoryModel(
                "MSG_RECEIVE_COMMENT_PAGE",
                R.drawable.icon_msg_type_receive_comment, "收到的评论");
        MsgCategoryModel sentCommentsCategory = new MsgCategoryModel(
                "MSG_SEND_COMMENT_PAGE",
                R.drawable.icon_msg_type_send_comment, "发出的评论");
        MsgCategoryModel likesCategory = new MsgCategoryModel(
                "MSG_LIKE_PAGE",
                R.drawable.icon_msg_type_like_me, "赞我的");
        MsgCategoryModel systemCategory = new MsgCategoryModel(
                "MSG_SYSTEM_PAGE",
                R.drawable.icon_msg_type_system, "系统消息");
        List<ICommon.IBaseEntity> msgPageItems = new ArrayList<>(4);
        msgPageItems.add(receivedCommentsCategory);
        msgPageItems.add(sentCommentsCategory);
        msgPageItems.add(likesCategory);
        msgPageItems.add(systemCategory);
        TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>()
                .setTitle("消息").build();
        // setOnlyUseLocalData(true) and no API mean the list comes only from msgPageItems. The
        // mode is set to the int value of ICommon.Mode.DISABLED.
        new RouteConfig.Builder<>()
                .setTitleBarEntity(titleBarEntity)
                .setOnlyUseLocalData(true)
                .setItemDataList(msgPageItems).setMode(ICommon.Mode.DISABLED.getIntValue())
                .setViewDelegateCls(RedPointListView.class).addItemViewDelegateCls(MsgCategoryDelegate.class).
                build().routeTo(mContext);
    }

    /**
     * 打开我的收藏页
     */
    public static void openMyCollection(Context mContext) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>()
                .setTitle("我的收藏").build();
        Intent intent = new Intent();
        intent.putExtra("page_to", "ARTICLE_COLLECTION_LIST");
        HashMap<String, String> params = new HashMap<>(1);
        // uid is read from AppContext at call time and sent as a string param. Each row is a
        // HomeRecommendModel drawn by HomeRecommendBookItem.
        params.put("uid", String.valueOf(AppContext.getInstance().getUserId()));
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc(AppInfoUtils.getText(R.string.empty_my_no_collect));
        new RouteConfig.Builder<>()
                .setArgs(intent).setParams(params)
                .setApi("api/collection/article").setViewDelegateCls(CommonListFragment.class)
                .setItemDataCls(HomeRecommendModel.class).addItemViewDelegateCls(HomeRecommendBookItem.class)
                .setEmptyData(emptyModel)
                .setTitleBarEntity(titleBarEntity)
                .build().routeTo(mContext);
    }

    /**
     * 打开我的订阅
     */
    public static void openMySubscriptions(Context mContext) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }

        // The title bar has the right text 编辑, and the args mark page_from as MINE_USER_VIEW for
        // BookSubscribeListView.
        TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>()
                .setTitle("我的订阅").setRightText("编辑").build();
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uid", String.valueOf(AppContext.getInstance().getUserId()));

        Intent intent = new Intent();
        intent.putExtra("page_from", "MINE_USER_VIEW");
        // Books are shown as a vertical grid with 3 columns and no list divider lines.
        new RouteConfig.Builder<>()
                .setApi("api/book/subscribeList")
                .setParams(params)
                .setArgs(intent)
                .setViewDelegateCls(BookSubscribeListView.class)
                .setItemDataCls(BookModel.class)
                .setLayoutManagerType(RouteConfig.LAYOUT_MANAGER_TYPE_GRID).setLayoutManagerSpanCount(3).setLayoutManagerOrientation(RecyclerView.VERTICAL)
                .setUseListViewDividerLine(false)
                .addItemViewDelegateCls(BookSubscribeItemView.class)
                .setTitleBarEntity(titleBarEntity).build().routeTo(mContext);
    }


    /**
     * 打开我的文章页
     */
    public static void openMyArticles(Context mContext) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        // The account is read once, and its counts fill the number on each tab.
        Account account = AppContext.getInstance().getAccount();
        List<ICommon.IBaseEntity> models = new ArrayList<>();
        // categoryInfo labels and categoryType keys are parallel arrays indexed by i, so both must
        // keep the same length and order. Index 0 gets getArticleCount, 1 gets
        // getVerifyArticleCount, and any later index gets getRejectedArticleCount.
        String[] categoryInfo = {"已发布", "审核中", "未通过"};
        String[] categoryType = {"published",
                "reviewing",
                "unpass"};
        for (int i = 0; i < categoryInfo.length; i++) {
            // The tab id is the loop index: 0 for published, 1 for reviewing, 2 for unpass.
            TabCategoryWithNumModel tabCategoryWithNumModel = new TabCategoryWithNumModel(i, categoryInfo[i]);
            if (i == 0) {
                tabCategoryWithNumModel.setNum(account.getArticleCount());
            } else if (i == 1) {
                tabCategoryWithNumModel.setNum(account.getVerifyArticleCount());
            } else {
                tabCategoryWithNumModel.setNum(account.getRejectedArticleCount());
            }
            tabCategoryWithNumModel.setCategoryType(categoryType[i]);
            models.add(tabCategoryWithNumModel);
        }

        // OwnArticleTabHelper is set as the fragment factory for the tabs. The slide bar width is
        // 20dp converted to pixels.
        TabViewPagerProperty tabViewPagerProperty = new TabViewPagerProperty();
        tabViewPagerProperty.setFragmentFactory(OwnArticleTabHelper.class);
        tabViewPagerProperty.setShowDividerLine(true);
        tabViewPagerProperty.setSlideBarWidth(ScreenUtils.dpToPx(20.0F));
        // The API api/user/statis is set together with setOnlyUseLocalData(true) and the prebuilt
        // tab list. The hidden right view links to /app/article/editor, which launch(Context, ...)
        // maps to EditorWebActivity.
        new RouteConfig.Builder<>()
                .setApi("api/user/statis")
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setRightViewVisible(false).setTitle("我的文章")
                        .setRightViewLayout(R.layout.view_my_article_right_layout).setRightLink(new RouteConfig.Builder()
                                .setRoute("/app/article/editor").build())
                        .build())
                .setLayoutId(R.layout.view_tab_pager_with_title_bar)
                .setOnlyUseLocalData(true)
                .setItemDataList(models).setViewDelegateCls(ArticleTabFragment.class)
                .setTabViewPagerProperty(tabViewPagerProperty).build().routeTo(mContext);
    }

}
