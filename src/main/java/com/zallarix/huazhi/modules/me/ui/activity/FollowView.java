/*
 * A tabbed page listing users related to one user. It is opened through RouteConfig with the user
 * id and a starting tab index as intent extras. init reads those extras, and onInitView selects
 * the tab, sizes the status-bar spacer and wires the back button. For each category,
 * createFragment builds a CommonListFragment route. Its API path and empty-state text depend on
 * the category id and on whether the viewed user is the signed-in one. refresh forwards to the
 * current page.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;

import follower.list.FollowerItemBinder;

import app.core.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowView extends BaseTabPagerFragment
        implements ICommon.Refreshable, ITabViewPagerHelper.TabPageListener
{
    /**
     * 0 when the route carried no "uid" extra.
     */
    private long userId;
    /** The tab the user tapped: 0 follows, 1 fans. */
    private int type;

    /**
     * user must be non-null. type reaches onInitView as the starting tab index.
     */
    public static void launch(Context context, int type, User user)
    {
        Intent intent = new Intent();
        intent.putExtra("uid", user.getUid());
        intent.putExtra("type", type);
        // Targets FollowView as the view delegate, so init below receives this intent through
        // config.getArgs().
        new RouteConfig.Builder<>()
                .setArgs(intent)
                .setViewDelegateCls(FollowView.class)
                .build().routeTo(context);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> config)
    {
        // Without args, userId and type keep their defaults of 0.
        super.init(context, config);
        Intent intent = config.getArgs();
        if (intent != null)
        {
            userId = intent.getLongExtra("uid", 0L);
            type = intent.getIntExtra("type", 0);
        }
    }

    /**
     * Set by FollowView_ViewBinding.
     */
    @BindView(R.id.backImageView)
    protected ImageView backImageView;

    @Override
    protected void onInitView(LifecycleOwner owner, final RouteConfig config, View currentView, Bundle savedInstanceState)
    {
        super.onInitView(owner, config, currentView, savedInstanceState);
        // Selects the tab at the index passed to launch.
        mTabViewPagerHelper.setCurrentIndex(type);

        int statusHeight = 0;
        // Above KitKat the spacer takes the status-bar height; otherwise it collapses to zero.
        // mContext must be an Activity for the cast.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT )
        {
            statusHeight = ScreenUtils.getStatusBarHeight((Activity) mContext);
        }
        currentView.findViewById( R.id.status_bar_layout ).getLayoutParams().height = statusHeight;

        ColorUtils.setTintedSelector( getContext(), backImageView, R.drawable.icon_top_back,
                AppInfoUtils.getColor( R.color.titleBar_image_color ), null, null,AppInfoUtils.getColor( R.color.cl_99 ) );

        // Registers this page as the listener. handleOnClick finishes the host for this id.
        backImageView.setOnClickListener( this );
    }

    @Override
    protected void handleOnClick(View v)
    {
        super.handleOnClick( v );
        // mContext must be an Activity. It is the context stored in createLayoutView.
        if(v.getId() == R.id.backImageView)
        {
            ((Activity)mContext).finish();
        }
    }

    @Override
    public void initPagerSlideTabs()
    {
        Indicator indicator = mIndicator;
        // The bar under the selected tab is 13 dp wide, 3 dp high and 8 dp above the bottom for
        // every position, in the confirm_select color.
        indicator.setScrollBar( new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.confirm_select), ScreenUtils.dpToPx(1.0F))
        {
            @Override
            public int getWidth(int position) {
                return ScreenUtils.dpToPx(13.0F);
            }

            @Override
            public int getHeight(int position) {
                return ScreenUtils.dpToPx(3.0F);
            }

            @Override
            public int getMarginBottom() {
                return ScreenUtils.dpToPx(8.0F);
            }
        });


        //初始化点击颜色和非点击颜色
        int indicatorSelectedColor = AppInfoUtils.getColor( R.color.cl_47 );
        int indicatorUnSelectedColor = ContextCompat.getColor(getContext(), R.color.cl_c1);


        // The tab text colour moves between cl_47 when selected and cl_c1 when not.
        indicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(indicatorSelectedColor, indicatorUnSelectedColor));
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter()
    {
        return new FollowFansCategoryLoader(this);
    }

    @Override
    public View createLayoutView(Context mContext, ViewGroup mViewGroup)
    {
        // Kept for the Activity casts in onInitView and handleOnClick.
        this.mContext = mContext;

        // With a non-null parent, View.inflate attaches the layout to it and returns the parent,
        // not the inflated root.
        return View.inflate(mContext, R.layout.view_follow, mViewGroup);
    }

    @Override
    public ITabViewPagerHelper.TabPage getFragmentFromCache(ITabViewPagerHelper.ICategory category, List<Fragment> pageFragments) {
        // Reuses a cached page whose category id matches. Every cached fragment must implement
        // TabPage or the cast fails. The method returns null when nothing matches.
        for (Fragment fragment: pageFragments) {
            ITabViewPagerHelper.TabPage tabPage = (ITabViewPagerHelper.TabPage) fragment;
            if (tabPage.getCategory().getId() == category.getId()) {
                return tabPage;
            }
        }
        return null;
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        EmptyModel emptyModel = new EmptyModel();
        String api = "";
        // True when the viewed user is the signed-in user. This only changes the empty-state
        // wording.
        boolean isSelf = (AppContext.getInstance().getUserId() == userId) ?  true: false;
        // Id 0 loads "api/user/mutual-list", id 2 "api/user/fans-list", and any other id
        // "api/user/follow-list". Ids 0 and other ids share the same empty texts.
        if(category.getId() == 0){
            if(isSelf){
                emptyModel.setDesc("你还没有关注的人");
            }else {
                emptyModel.setDesc("TA还没有关注的人");
            }
            api = "api/user/mutual-list";

        }else if(category.getId() == 2){
            if(isSelf){
                emptyModel.setDesc("你还没有被人关注");
            }else {
                emptyModel.setDesc("你会成为第一个关注Ta的人吗？");
            }
            api = "api/user/fans-list";

        }else{
            if(isSelf){
                emptyModel.setDesc("你还没有关注的人");
            }else {
                emptyModel.setDesc("TA还没有关注的人");
            }
            api = "api/user/follow-list";

        }
        // The viewed user's id is sent twice: as the searchUid request parameter and as the "uid"
        // extra for the list page.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("searchUid", String.valueOf(userId));

        Intent intent = new Intent();
        intent.putExtra("uid",userId);

        // Builds a list page of User items drawn by FollowerItemBinder. It shows emptyModel when
        // the API returns nothing.
        RouteConfig<?> routeConfig = new RouteConfig.Builder<>()
                .setApi(api)
                .setParams(params)
                .setArgs(intent)
                .setItemDataCls(User.class)
                .addItemViewDelegateCls(FollowerItemBinder.class)
                .setViewDelegateCls(CommonListFragment.class)
                .setEmptyData(emptyModel)
                .build();
        return routeConfig.createFragment(category);
    }


    @Override
    public void refresh(View view) {
        // The cast requires every page to be a DelegateFragment. Nothing happens when there is no
        // current page.
        DelegateFragment currentFragment = (DelegateFragment) mTabViewPagerHelper.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refresh(view);
        }
    }

    /**
     * Tab changes trigger nothing here.
     */
    @Override
    public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage page, boolean isSelectBySelf, int position) {
    }
}
