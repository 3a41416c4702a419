/*
 * Pager adapter for the home screen's tabs. It builds each tab's view from a title and a pair of
 * icons, and the icons swap by selected state through a StateListDrawable. It creates each page's
 * fragment through a RouteConfig builder chosen by position, and records every fragment it creates
 * in a list that getFragments exposes.
 */
package hometab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.huazhi.modules.admin.AdministratorHeadItem;
import com.zallarix.huazhi.modules.admin.HeaderSpanSizeLookup;
import com.zallarix.huazhi.modules.admin.MineMainView;
import com.zallarix.huazhi.modules.admin.MineModuleItem;
import com.zallarix.huazhi.modules.home.view.HomeMainView;
import com.zallarix.huazhi.modules.home.view.HomeRecommendTopicItem;
import com.zallarix.huazhi.modules.home.view.SecretMainView;
import com.zallarix.huazhi.modules.home.view.TopicWaitReplyItemPresenter;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.weekactivity.views.WeeklyActivityMainView;

import ui.recommend.AnswerRecommendDelegate;
import ui.recommend.VideoRecommendDelegate;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

    /**
     * tabTitles, the rows of tabIcons and these positions must stay in step; getCount follows
     * tabTitles alone.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ARTICLE = 1;
    public static final int TAB_MINE = 2;
    public static final int TAB_SECRET = 3;
    public static final int TAB_WEEKLY = 4;

    /**
     * Each row holds the unselected icon first and the selected icon second, indexed by tab
     * position.
     */
    public int[][] tabIcons = new int[][]{
            {R.drawable.icon_tab_home, R.drawable.icon_tab_home_},
            {R.drawable.icon_tab_book, R.drawable.icon_tab_book_},
            {R.drawable.icon_tab_mine, R.drawable.icon_tab_mine_},
    };

    /**
     * There are three titles, so getCount reports three tabs, and positions 0 to 2 are the ones
     * with a title and a row of icons.
     */
    private String[] tabTitles = {"问答", "文章","我的"};
    private Context context;
    private LayoutInflater inflater;
    private List<ITabViewPagerHelper.TabPage> fragments = new ArrayList<>();

    public HomeTabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy, so callers see fragments added later.
     */
    public List<ITabViewPagerHelper.TabPage> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup parent) {
        // A recycled tab view is reused, so the text, background visibility and icon below are set
        // on every call, not only when the view is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tabBarTextView);
        textView.setText(tabTitles[position]);

        ImageView bgIv = (ImageView) convertView.findViewById(R.id.bgIv);
        bgIv.setVisibility(View.GONE);

        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
        // A new selector is built on each call. addState order matters because the first matching
        // state set wins, and the empty set matches any state, so it must come after
        // state_selected.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(new int[] { android.R.attr.state_selected }, ContextCompat.getDrawable(context,tabIcons[position][1]));
        selectorDrawable.addState(new int[] {}, ContextCompat.getDrawable(context, tabIcons[position][0]));
        iconIv.setImageDrawable(selectorDrawable);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        DelegateFragment fragment;
        // TAB_MINE has no branch of its own and, like any other unmatched position, gets the final
        // else.
        if(position==TAB_HOME){
            fragment = new RouteConfig.Builder<>()
                    .setViewDelegateCls(HomeMainView.class)
                    .setUserChildFragmentManager(1)
                    .build()
                    .createFragment();


        }else if(position== TAB_SECRET){
            fragment = new RouteConfig.Builder<>()
                    .setApi("api/secret/index/list")
                    .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("闺蜜圈").setShowLeftView(false).setRightViewLayout(R.layout.view_my_article_right_layout).build())
                    .setDividerLineHeight(ScreenUtils.dpToPx(5))
                    .setViewDelegateCls(SecretMainView.class)
                    .addItemViewDelegateCls(TopicWaitReplyItemPresenter.class)
                    .addItemViewDelegateCls(AnswerRecommendDelegate.class)
                    .addItemViewDelegateCls(VideoRecommendDelegate.class)
                    .setItemDataCls(HomeRecommendModel.class)
                    .setUserChildFragmentManager(1)
                    .build()
                    .createFragment();
        }else if(position == TAB_ARTICLE){
            fragment = new RouteConfig.Builder<>()
                    .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("文章").setShowLeftView(false).build())
                .setApi("/api/article/recommend/list")
                .setItemDataCls(HomeRecommendModel.class)
                .setViewDelegateCls(CommonListFragment.class)
                .addItemViewDelegateCls(HomeRecommendTopicItem.class)
                .setUserChildFragmentManager(1)
                .build()
                .createFragment();
        }else if(position == TAB_WEEKLY){
            fragment = WeeklyActivityMainView.createMainFragment();
        }else {
            Intent args = new Intent();
            // The arguments travel as Intent extras, a long uid of -1 and a boolean fromHome, and
            // reach the builder through setArgs.
            args.putExtra("uid",-1L);
            args.putExtra("fromHome",true);
            fragment = new RouteConfig.Builder<>()
                    .setArgs(args)
                    .setSpanSizeLookupCls(HeaderSpanSizeLookup.class)
                    .setViewDelegateCls(MineMainView.class)
                    .setLayoutManagerType(1)
                    .setLayoutManagerSpanCount(3)
                    .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                    .setUseListViewDividerLine(false)
                    .addItemViewDelegateCls(AdministratorHeadItem.class)
                    .addItemViewDelegateCls(MineModuleItem.class)
                    .setUserChildFragmentManager(1)
                    .build()
                    .createFragment();
        }

        // A fragment is added on every call, so the list follows creation order rather than
        // position, and a page whose fragment is created again appears twice.
        fragments.add(fragment);

        return fragment;
    }
}
