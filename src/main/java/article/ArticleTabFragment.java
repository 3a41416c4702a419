/*
 * Shows article categories as tabs in a pager. onInitView styles the tab strip with a 46dp
 * indicator area, a theme-coloured bar 2dp thick and 25dp wide, and a text colour transition, then
 * registers for events. createPresenter hands the route's API and params to ArticleListPresenter,
 * which loads the categories. createFragment builds one article-list fragment per category,
 * filtered by its id. onLoginEvent reloads the data when a status event with value 1 arrives.
 */
package article;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.huazhi.modules.me.ui.view.ArticleEntityDelegate;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.article.Article;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import transition.AlphaTransformer;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ArticleTabFragment extends BaseTabPagerFragment {

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, final RouteConfig config, View view, Bundle savedInstanceState) {
        super.onInitView(lifecycleOwner, config, view, savedInstanceState);
        // The indicator area is set to 46dp, converted to pixels for the current screen density.
        mPagerSlidingTabStripViewPager.setIndicatorHeight(ScreenUtils.dpToPx(46.0F));

        // A zero margin places the pager directly under the tab strip.
        mPagerSlidingTabStripViewPager.setViewPagerTopMargin(0);

        //设置indicator
        mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip().setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(getContext(), AppInfoUtils.getColor(R.color.theme_color), ScreenUtils.dpToPx(2.0F)) {
            @Override
            public int getWidth(int offset) {
                return ScreenUtils.dpToPx(25.0F);
            }

            @Override
            public int getMarginBottom() {
                // Raises the bar 5dp above the bottom edge of the strip.
                return ScreenUtils.dpToPx(5.0F);
            }
        });
        //设置指定文字颜色
        mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip().setOnTransitionListener(new AlphaTransformer(AppInfoUtils.getColor(R.color.theme_color), AppInfoUtils.getColor(R.color.cl_33)));


        // Paired with the unregister call in onDestroy on the same object, so the two must stay together.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter() {
        // The endpoint and params come from the route link held by the base class, so this
        // screen's category request is set by its route rather than hard-coded.
        return new ArticleListPresenter(this, mRouteConfig.getLink().getRequestApi(), mRouteConfig.getLink().getParams());
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        // The context is stored before inflating so that base-class code relying on mContext has
        // it once the layout exists.
        this.mContext = context;
        return View.inflate(context, R.layout.view_tab_pager, container);
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory item) {
        HashMap<String, String> params = new HashMap<>(1);
        // The category id is sent as a string query param, for example id 7 becomes cid=7, so each
        // tab lists only its own articles.
        params.put("cid", String.valueOf(item.getId()));
        EmptyModel emptyModel = new EmptyModel();
        // Shown by the child list when a category has no articles.
        emptyModel.setDesc("暂无文章");
        return new RouteConfig.Builder<>().setApi("api/article/list")
                .setParams(params)
                .setItemDataCls(Article.class)
                .addItemViewDelegateCls(ArticleEntityDelegate.class)
                .setViewDelegateCls(CommonListFragment.class)
                .setUserChildFragmentManager(1)
                .setEmptyData(emptyModel)
                .build()
                .createFragment(item);
    }

    /**
     * MAIN delivery runs getData on the UI thread even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder holder) {

        // Only value 1 triggers a reload; any other status value is ignored.
        if (holder.value == 1) {
            getData();

        }
    }

    @Override
    protected String getEmptyDesc() {
        // The same text as the per-category empty model, used by the base class when there are no
        // tabs to show.
        return "暂无文章";
    }

    @Override
    protected int getTabItemViewLayoutId() {
        return R.layout.item_view_tab_normal;
    }

}
