/*
 * Builds a tabbed page with a title bar, a slide-tab indicator and one list fragment per tab
 * category. Each fragment is set up through RouteConfig with its own API, item model, item view
 * delegate and empty text, chosen in createFragment by category id 101 to 104. requestData creates
 * TopicPagerAdapter before the base class loads tabs, and TopicTabLoader serves as the
 * index-selection presenter. The page registers with EventBus in init. A TopicListDataCountEvent
 * updates both a UserProfile counter and the matching tab's number, then redraws the tab labels.
 * The custom manage button is added only when page_from is circle_main_mine_page, and it is shown
 * only on tab 101.
 */
package com.jallenia.topic;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.UserProfile;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.CircleQuestionReplySynopsisModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import app.core.AppContext;
import app.circle.CircleListItem;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import ui.recommend.VideoRecommendDelegate;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的问答
 */
public class MineTopicPage extends BaseTabPagerFragment {

    /**
     * Created in requestData. onTopicListDataCount dereferences it, so count events must arrive
     * after requestData has run.
     */
    private TopicPagerAdapter pagerAdapter;
    /**
     * Set in init from the route's page_from extra, or empty when there are no args. It decides
     * whether initTitleBar replaces the right view.
     */
    private String pageFrom;
    /**
     * Stays null unless initTitleBar built the custom button, which is why onPageSelected checks
     * it before use.
     */
    private TextView manageView;

    /**
     * Opens this page with page_from fixed to circle_main_mine_page, so on this path initTitleBar
     * always builds the custom button. pageTo is only forwarded as page_to.
     */
    public static void start(Context context, String pageTo) {
        Intent intent = new Intent();
        intent.putExtra("page_from", "circle_main_mine_page");
        intent.putExtra("page_to", pageTo);
        TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>()
                .setTitle("我的圈子")
                .setRightText("管理").build();
        new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setViewDelegateCls(MineTopicPage.class)
                .setArgs(intent)
                .setTitleBarEntity(titleBarEntity)
                .build()
                .routeTo(context);
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter() {
        return new TopicTabLoader(this);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        // An empty fallback never equals circle_main_mine_page, so a route without args keeps the
        // base title bar.
        pageFrom = routeConfig.getArgs() != null ? routeConfig.getArgs().getStringExtra("page_from") : "";
        EventBus.getDefault().register(this);
    }


    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        mContext = context;
        // Inflated with a null parent, so no layout params come from a root and the caller must
        // attach the view.
        return View.inflate(context, R.layout.view_circle_mine_home_layout, null);
    }

    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner, RouteConfig routeConfig, View containerView, Bundle savedInstanceState) {
        super.onInitView(owner, routeConfig, containerView, savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar mTitleBar, TitleBarEntity<ICommon.IBaseEntity> titleBarEntity) {
        super.initTitleBar(mTitleBar, titleBarEntity);
        // Any other origin keeps whatever right view the base class built.
        if (!TextUtils.equals(pageFrom, "circle_main_mine_page")) {
            return;
        }
        RelativeLayout rightViewParent = (RelativeLayout) mTitleBar.getRightView();
        // Clears the existing right views so the styled button below is the only child.
        rightViewParent.removeAllViews();

        TextView manageView = new TextView(getContext());
        manageView.setTextSize(13);

        int hPadding = ScreenUtils.dpToPx(14);
        int vPadding = ScreenUtils.dpToPx(5);
        manageView.setGravity(Gravity.CENTER);
        manageView.setPadding(hPadding, vPadding, hPadding, vPadding);
        manageView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_8e));
        manageView.setBackgroundResource(R.drawable.selector_bg_solid_ff_stroke_66_5);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(16), 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightViewParent.addView(manageView, layoutParams);

        // Kept in the field so onPageSelected can hide it on tabs other than 101.
        this.manageView = manageView;
        manageView.setText("管理");
        manageView.setOnClickListener(this::onManageClick);
    }

    private void onManageClick(View view) {
        // Navigates by route path with no extra args.
        new RouteConfig.Builder<>().setRoute("/app/circle/manage").build().routeTo(getContext());
    }

    @Override
    public void initPagerSlideTabs() {
        ColorBar scrollBar = new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.tab_default_slide_bar_color), ScreenUtils.dpToPx(1)) {
            @Override
            public int getWidth(int tabWidth) {
                // The indicator bar is always 20 dp wide whatever the tab width, and its 1 dp
                // height comes from the constructor.
                return ScreenUtils.dpToPx(20);
            }
        };
        mIndicator.setScrollBar(scrollBar);
        int selectedColor = AppInfoUtils.getColor(R.color.black);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.cl_66);
        // Tab text shifts between black when selected and cl_66 when unselected as the pager
        // moves.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unselectedColor));
    }

    @Override
    protected int getTabItemViewLayoutId() {
        return R.layout.tab_mine_about_topic;
    }

    @Override
    public void requestData() {
        // The adapter is created and given to the helper before super.requestData, so it exists
        // when the base class loads the categories.
        pagerAdapter = new TopicPagerAdapter(mFragmentManager);
        mTabViewPagerHelper.setIndicatorListener(pagerAdapter);
        super.requestData();
    }


    @Override
    public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage tabPage, boolean resumed, int position) {
        super.onPageSelected(category, tabPage, resumed, position);
        if (manageView != null) {
            // The button is visible only on the joined-circle tab, id 101. INVISIBLE keeps its
            // space in the title bar so nothing shifts when switching tabs.
            if (category.getId() == 101) {
                manageView.setVisibility(View.VISIBLE);
            } else {
                manageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        Intent intent = new Intent();
        EmptyModel emptyModel = new EmptyModel();
        // Tabs 102 to 104 send the current user id as suid. Tab 101 is built without params.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("suid", String.valueOf(AppContext.getInstance().getUserId()));
        // Category ids map to lists: 101 joined circles, 102 followed topics, 103 own topics, 104
        // answered topics.
        if (category.getId() == 101) {
            intent.putExtra("page_to", "mine_circle_list_page");
            intent.putExtra("page_from", "circle_main_mine_page");
            emptyModel.setDesc("还没有加入圈子");
            return new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .setApi("api/community/joinedCommunityList")
                    .setViewDelegateCls(CommonListFragment.class)
                    .setItemDataCls(CircleInfoModel.class)
                    .addItemViewDelegateCls(CircleListItem.class)
                    .setUseListViewDividerLine(false)
                    .setArgs(intent)
                    .setUserChildFragmentManager(0)
                    .setEmptyData(emptyModel).build().createFragment(category);
        } else if (category.getId() == 102) {
            intent.putExtra("page_to", "mine_question_follow_list_page");
            // The tabTitle extra matches a case in onTopicListDataCount. The same string must
            // return in TopicListDataCountEvent for this tab's number to change.
            intent.putExtra("tabTitle","FOLLOW_TOPIC");
            emptyModel.setDesc("还没有关注的问答");
            return new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .setApi(TopicApiUrls.FOLLOWED_TOPIC_LIST)
                    .setParams(map)
                    .setArgs(intent)
                    .setViewDelegateCls(TopicListView.class)
                    .setItemDataCls(CircleQuestionReplySynopsisModel.class)
                    .addItemViewDelegateCls(QuestionSynopsisListPage.class)
                    .setUseListViewDividerLine(false)
                    .setUserChildFragmentManager(0)
                    .setEmptyData(emptyModel).build().createFragment(category);
        } else if (category.getId() == 103) {
            intent.putExtra("page_to", "mine_question_publish_list_page");
            intent.putExtra("tabTitle","PUBLISH_TOPIC");
            emptyModel.setDesc("还没有发起过问答");
            return new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .setApi(TopicApiUrls.MY_TOPIC_LIST)
                    .setParams(map)
                    .setArgs(intent)
                    .setViewDelegateCls(TopicListView.class)
                    .setItemDataCls(CircleQuestionReplySynopsisModel.class)
                    .addItemViewDelegateCls(QuestionSynopsisListPage.class)
                    .setUseListViewDividerLine(false)
                    .setUserChildFragmentManager(0)
                    .setEmptyData(emptyModel).build().createFragment(category);
        } else if (category.getId() == 104) {
            intent.putExtra("page_to", "mine_question_reply_list_page");
            intent.putExtra("tabTitle","REPLY_TOPIC");
            emptyModel.setDesc("还没有参与过问答");
            // Answered topics hold HomeRecommendModel items and register two item delegates, so
            // rows can be drawn by either the answer synopsis or the video delegate.
            return new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .setApi(TopicApiUrls.RESPONDED_TOPIC_LIST)
                    .setParams(map)
                    .setArgs(intent)
                    .setViewDelegateCls(TopicListView.class)
                    .setItemDataCls(HomeRecommendModel.class)
                    .addItemViewDelegateCls(AnswerSynopsisListPage.class)
                    .addItemViewDelegateCls(VideoRecommendDelegate.class)
                    .setUseListViewDividerLine(false)
                    .setUserChildFragmentManager(0)
                    .setEmptyData(emptyModel).build().createFragment(category);
        }
        // Any other category id gets no fragment.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicListDataCount(TopicListDataCountEvent event) {
        // The profile comes from the DefaultArchConfig singleton, so the counts written below are
        // not local to this page.
        UserProfile userProfile = DefaultArchConfig.getInstance().getEntity();

        TabCommonCategory category = null;
        // Each tabTitle picks a category by position and one profile counter. For example,
        // REPLY_TOPIC with count 7 sets answerCount to 7 and the number on the category at index
        // 1. An unknown title leaves category null, so nothing is redrawn.
        switch (event.tabTitle){
            case "REPLY_TOPIC": {
                category = (TabCommonCategory) mTabViewPagerHelper.getCategory(1);
                userProfile.setAnswerCount(event.count);
                break;
            }
            case "PUBLISH_TOPIC": {
                category = (TabCommonCategory) mTabViewPagerHelper.getCategory(0);
                userProfile.setTopicCount(event.count);
                break;
            }
            case "FOLLOW_TOPIC": {
                category = (TabCommonCategory) mTabViewPagerHelper.getCategory(2);
                userProfile.setFollowTopicCount(event.count);
                break;
            }
        }
        if (category != null) {
            category.setNum(event.count);
            // Redraws the tab labels so getViewForTab appends the new number.
            pagerAdapter.getIndicatorAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Fragments, the tab layout and categories all come from mTabViewPagerHelper, so the adapter
     * keeps no list of its own.
     */
    public class TopicPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabViewPagerHelper.getFragments().size();
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed on
         * notifyDataSetChanged and rebuild it, instead of keeping old fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when one is given. Only a new tab inflates the layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(mTabViewPagerHelper.getTabLayoutRes(), container, false);
            }
            TabCommonCategory tabBarCategory = (TabCommonCategory) mTabViewPagerHelper.getCategory(position);
            // Both the tab view and its text view carry the category as their tag.
            convertView.setTag(tabBarCategory);
            TextView textView = convertView.findViewById(R.id.tabBarTextView);
            // The number is appended after two spaces only when it is positive. For example, name
            // N with num 3 shows "N  3", and num 0 or less shows the name alone.
            String appendStr = tabBarCategory.getNum() <= 0 ? "" : "  " + tabBarCategory.getNum();
            textView.setText(tabBarCategory.getName() + appendStr);
            textView.setTag(tabBarCategory);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return (Fragment) mTabViewPagerHelper.getFragments().get(position);
        }

    }
}
