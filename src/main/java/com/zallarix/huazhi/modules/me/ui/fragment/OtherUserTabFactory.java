/*
 * Builds the profile tabs shown for another user, meaning answers, articles, followed discussions,
 * subscribed books and collections. createTabCategories supplies the ordered tab list, and
 * createAdapter turns one category plus the shared CreateUserFragmentData into a list page. Each
 * page is a CommonListFragment configured through RouteConfig.Builder with an endpoint, a request
 * parameter map holding the user id, an item model, item delegates and an empty-state model. The
 * empty-state margin is derived from the header height, so that height must already be measured
 * when the data object is built.
 */
package com.zallarix.huazhi.modules.me.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zallarix.huazhi.modules.book.BookModel;
import com.zallarix.huazhi.modules.book.BookSubscribeItemView;
import com.zallarix.huazhi.modules.home.view.HomeRecommendBookItem;
import com.zallarix.huazhi.modules.me.ui.view.ArticleEntityDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.models.article.Article;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.CircleQuestionReplySynopsisModel;
import com.jallenia.topic.QuestionSynopsisListPage;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import ui.recommend.AnswerRecommendDelegate;
import ui.recommend.VideoRecommendDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 他人TAB页创建工厂
 */
public class OtherUserTabFactory implements ICommon.PageAdapterFactory<CreateUserFragmentData> {

    /**
     * 回答
     */
    public static final int TAB_ANSWER = 0;

    /**
     * 文章
     */
    public static final int TAB_ARTICLE = 1;

    /**
     * 关注
     */
    public static final int TAB_FOLLOW = 2;

    /**
     * 订阅
     */
    public static final int TAB_SUBSCRIBE = 3;

    /**
     * 收藏
     */
    public static final int TAB_COLLECTION = 4;

    /**
     * Builds a fresh list on each call, in the order answers, articles, follow, subscribe,
     * collection. Each id equals the category's index, which OtherUserView.bindStatisCounts relies
     * on when it matches ids back to counts.
     */
    public static List<ICommon.IBaseEntity> createTabCategories() {
        List<ICommon.IBaseEntity> categories = new ArrayList<>();
        TabCommonCategory answerCategory = new TabCommonCategory(TAB_ANSWER, "回答");
        TabCommonCategory articleCategory = new TabCommonCategory(TAB_ARTICLE, "文章");
        TabCommonCategory followCategory = new TabCommonCategory(TAB_FOLLOW, "关注");
        TabCommonCategory subscribeCategory = new TabCommonCategory(TAB_SUBSCRIBE, "订阅");
        TabCommonCategory collectionCategory = new TabCommonCategory(TAB_COLLECTION, "收藏");
        categories.add(answerCategory);
        categories.add(articleCategory);
        categories.add(followCategory);
        categories.add(subscribeCategory);
        categories.add(collectionCategory);
        return categories;
    }

    /**
     * This overload ignores its arguments and yields no page, so tab pages come only from the
     * fragmentData overload below.
     */
    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, List<Fragment> cachedFragments) {
        return null;
    }

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, CreateUserFragmentData fragmentData) {
        // The intent, empty model and parameter map are created per call and only filled in by the
        // matching case, so tabs never share these objects.
        Intent intent = new Intent();
        EmptyModel emptyData = new EmptyModel();
        emptyData.setIcon("-1");
        // Pushes the empty-state icon down to the middle of the area below the header. For
        // example, a 1920 px long side, a 600 px header and 20 dp at density 3 (60 px) give (1920
        // - 600) / 2 - 60 = 600 px.
        emptyData.setMarginTop((ScreenUtils.getScreenLongSide() - fragmentData.getHeadHeight()) / 2 - ScreenUtils.dpToPx(20));
        // Capacity 1 because every case puts exactly one id entry.
        HashMap<String, String> map = new HashMap<>(1);
        long uid = fragmentData.getUid();

        // Narrowed to int so it can match the int TAB_ constants in the switch.
        int id = (int) category.getId();
        switch (id) {
            // Answers tab: the list mixes answer items and video items, so two delegates are
            // registered for HomeRecommendModel rows.
            case TAB_ANSWER:
                intent.putExtra("page_to", "mine_question_reply_list_page");
                emptyData.setDesc("还没有参与过讨论");
                map.put("suid", String.valueOf(uid));
                return new RouteConfig.Builder<>()
                        .setApi("api/community/respondedTopicList")
                        .setParams(map)
                        .setArgs(intent)
                        .setViewDelegateCls(CommonListFragment.class)
                        .setItemDataCls(HomeRecommendModel.class)
                        .addItemViewDelegateCls(AnswerRecommendDelegate.class)
                        .addItemViewDelegateCls(VideoRecommendDelegate.class)
                        .setUseListViewDividerLine(false)
                        .setUserChildFragmentManager(0)
                        .setEmptyData(emptyData)
                        .build()
                        .createFragment(category);

            // Followed-discussions tab: same shape as the answers tab, but with synopsis rows and
            // a single delegate.
            case TAB_FOLLOW:
                intent.putExtra("page_to", "mine_question_follow_list_page");
                emptyData.setDesc("还没有关注的讨论");
                map.put("suid", String.valueOf(uid));
                return new RouteConfig.Builder<>()
                        .setApi("api/community/followedTopicList")
                        .setParams(map)
                        .setArgs(intent)
                        .setViewDelegateCls(CommonListFragment.class)
                        .setItemDataCls(CircleQuestionReplySynopsisModel.class)
                        .addItemViewDelegateCls(QuestionSynopsisListPage.class)
                        .setUseListViewDividerLine(false)
                        .setUserChildFragmentManager(0)
                        .setEmptyData(emptyData)
                        .build()
                        .createFragment(category);

            // Subscribed-books tab: a grid with three spans; the "page_from" extra is passed so
            // the book item view knows it sits on another user's page.
            case TAB_SUBSCRIBE:
                emptyData.setDesc(AppInfoUtils.getText(R.string.empty_other_no_subscribe_book));
                map.put("suid", String.valueOf(uid));
                intent.putExtra("page_from", "OTHER_USER_VIEW");
                return new RouteConfig.Builder<>()
                        .setApi("api/book/subscribeList")
                        .setParams(map)
                        .setArgs(intent)
                        .setViewDelegateCls(CommonListFragment.class)
                        .setItemDataCls(BookModel.class)
                        .setLayoutManagerType(1)
                        .setLayoutManagerSpanCount(3)
                        .setLayoutManagerOrientation(1)
                        .addItemViewDelegateCls(BookSubscribeItemView.class)
                        .setUserChildFragmentManager(0)
                        .setEmptyData(emptyData)
                        .build()
                        .createFragment(category);

            // Articles tab: unlike the other cases, it sets no args, divider or
            // child-fragment-manager option, and it calls createFragment without the category.
            case TAB_ARTICLE:
                emptyData.setDesc("暂无文章");
                map.put("suid", String.valueOf(uid));
                return new RouteConfig.Builder<>()
                        .setApi("api/article/otherlist")
                        .setParams(map)
                        .setEmptyData(emptyData)
                        .setItemDataCls(Article.class)
                        .setViewDelegateCls(CommonListFragment.class)
                        .addItemViewDelegateCls(ArticleEntityDelegate.class)
                        .build()
                        .createFragment();

            // Collections tab: this endpoint receives the id under "uid" rather than "suid", and
            // no intent args are attached.
            case TAB_COLLECTION:
                emptyData.setDesc(AppInfoUtils.getText(R.string.empty_other_no_collect));
                map.put("uid", String.valueOf(uid));
                return new RouteConfig.Builder<>()
                        .setApi("api/collection/article")
                        .setParams(map)
                        .setViewDelegateCls(CommonListFragment.class)
                        .setItemDataCls(HomeRecommendModel.class)
                        .addItemViewDelegateCls(HomeRecommendBookItem.class)
                        .setUserChildFragmentManager(0)
                        .setEmptyData(emptyData)
                        .build()
                        .createFragment(category);
            // Unknown category ids fall through to the null return below.
            default:
        }

        return null;
    }
}
