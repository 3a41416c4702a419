/*
 * Shows a two-tab drafts screen: category 0 lists comment drafts and any other category lists
 * article drafts, each as its own page with a "还没有草稿" placeholder. The top edit, select-all and
 * delete buttons never touch the lists directly. Instead they post CommentDraftActionEvent or
 * ArticleDraftActionEvent on EventBus, with type 0 for edit on/off, 1 for select all and 2 for
 * delete, picked by the current tab index. Edit and select-all flags are kept per tab here, so
 * switching tabs restores the right button text and batch bar. Pages report whether they have
 * content through commentListener, which enables or disables the edit button.
 */
package com.zallarix.huazhi.modules.draft;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonListener;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Registered as the pages' listener, so page state reports arrive in commentListener.
 */
public class DraftMainView extends BaseTabPagerFragment implements ICommonListener {
    //返回按钮
    @BindView(R.id.backImageView)
    protected ImageView backImageView;
    @BindView(R.id.view_seleted_left)
    protected View indicatorBgLeft;
    @BindView(R.id.view_seleted_right)
    protected View indicatorBgRight;

    //编辑按钮
    @BindView(R.id.tv_edit)
    protected AppCompatTextView tvEdit;
    //全选、删除布局
    @BindView(R.id.ll_batch)
    protected LinearLayout llBatch;
    //删除按钮
    @BindView(R.id.tv_delete_all)
    protected AppCompatTextView tvDeletetall;
    //全选按钮
    @BindView(R.id.tv_select_all)
    protected AppCompatTextView tvSelectall;

    //用户id
    private long mUserId;
    /**
     * Per-tab state: "OfComment" belongs to tab 0 and "OfArticle" to tab 1.
     */
    private boolean editStateOfComment = false;
    private boolean editStateOfArticle = false;
    private boolean isSelectAllOfComment = false;
    private boolean isSelectAllOfArticle = false;

    /**
     * Whether tab 0 and tab 1 currently have content, as reported by the pages. Both start false,
     * so the edit button stays disabled until a page reports content.
     */
    private boolean firstEditable = false;
    private boolean secondEditable = false;

    /**
     * Puts the user's uid and the given type into the route Intent and opens this view. The user
     * must not be null.
     */
    public static void startToMe(Context context, int type, User user) {
        Intent intent = new Intent();
        intent.putExtra("uid", user.getUid());
        intent.putExtra("type", type);
        new RouteConfig.Builder<>()
                .setArgs(intent)
                .setViewDelegateCls(DraftMainView.class)
                .build().routeTo(context);
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter() {
        return new DraftCategoryProvider(this);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        mContext = context;
        return View.inflate(context, R.layout.view_draft_main_page, parent);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        // When the uid extra is missing, mUserId falls back to 0.
        Intent intent = routeConfig.getArgs();
        if (intent != null) {
            mUserId = intent.getLongExtra("uid", 0L);
        }
    }

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, RouteConfig routeConfig, View view, Bundle savedInstanceState) {
        super.onInitView(lifecycleOwner, routeConfig, view, savedInstanceState);

        // 沉浸式处理
        int statusBarHeight = 0;
        // Only above KitKat is the status bar height measured; otherwise the spacer height is set
        // to 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) mContext);
        }
        View statusBarLayout = view.findViewById(R.id.status_bar_layout);
        ViewGroup.LayoutParams params = statusBarLayout.getLayoutParams();
        params.height = statusBarHeight;

        ColorUtils.tintImageView(getContext(), backImageView,
                R.drawable.icon_top_back,
                AppInfoUtils.getColor(R.color.titleBar_image_color),
                null, null,
                AppInfoUtils.getColor(R.color.cl_99));

        // All four buttons share this fragment as their click listener; the clicks are handled in
        // handleOnClick by view id.
        backImageView.setOnClickListener(this);
        tvDeletetall.setOnClickListener(this);
        tvSelectall.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        // Tab 0 is the starting tab, so only the left indicator background starts enabled.
        indicatorBgLeft.setEnabled(true);
        indicatorBgRight.setEnabled(false);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.backImageView:
                ((Activity) mContext).finish();
                break;
            case R.id.tv_delete_all:
                // Delete is sent as type 2 to the current tab only; any other index sends nothing.
                if (mTabViewPagerHelper.getCurrentIndex() == 0) {
                    CommentDraftActionEvent event = new CommentDraftActionEvent();
                    event.setType(2);
                    EventBus.getDefault().post(event);

                } else if (mTabViewPagerHelper.getCurrentIndex() == 1) {
                    ArticleDraftActionEvent event = new ArticleDraftActionEvent();
                    event.setType(2);
                    EventBus.getDefault().post(event);

                }
                break;
            case R.id.tv_edit:
                // Flips the current tab's edit flag, shows "取消" while editing, and tells the page
                // through a type 0 event whether to show selection.
                if (mTabViewPagerHelper.getCurrentIndex() == 0) {
                    editStateOfComment = !editStateOfComment;
                    tvEdit.setText(!editStateOfComment ? "编辑" : "取消");
                    CommentDraftActionEvent event = new CommentDraftActionEvent();
                    event.setType(0);
                    event.setShow(editStateOfComment);
                    EventBus.getDefault().post(event);

                    llBatch.setVisibility(editStateOfComment ? View.VISIBLE : View.GONE);
                } else if (mTabViewPagerHelper.getCurrentIndex() == 1) {
                    editStateOfArticle = !editStateOfArticle;
                    tvEdit.setText(!editStateOfArticle ? "编辑" : "取消");
                    llBatch.setVisibility(editStateOfArticle ? View.VISIBLE : View.GONE);
                    ArticleDraftActionEvent event = new ArticleDraftActionEvent();
                    event.setType(0);
                    event.setShow(editStateOfArticle);
                    EventBus.getDefault().post(event);
                    llBatch.setVisibility(editStateOfArticle ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.tv_select_all:
                if (mTabViewPagerHelper.getCurrentIndex() == 0) {
                    // Select-all flips a flag kept per tab and sends it as a type 1 event; the
                    // flag is kept even after edit mode is turned off.
                    isSelectAllOfComment = !isSelectAllOfComment;

                    CommentDraftActionEvent event = new CommentDraftActionEvent();
                    event.setType(1);
                    event.setSelected(isSelectAllOfComment);
                    EventBus.getDefault().post(event);

                } else if (mTabViewPagerHelper.getCurrentIndex() == 1) {
                    isSelectAllOfArticle = !isSelectAllOfArticle;

                    ArticleDraftActionEvent event = new ArticleDraftActionEvent();
                    event.setType(1);
                    event.setSelected(isSelectAllOfArticle);
                    EventBus.getDefault().post(event);
                }
                break;
        }
    }

    @Override
    public void initPagerSlideTabs() {
        // Selected tab text is white and the other tab text uses cl_99.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(AppInfoUtils.getColor(R.color.white), ContextCompat.getColor(getContext(), R.color.cl_99)));
    }

    @Override
    public ITabViewPagerHelper.TabPage getFragmentFromCache(ITabViewPagerHelper.ICategory category, List<Fragment> pagerList) {
        // Finds a cached page by category id with a linear search and returns null when none
        // matches. Every pager fragment is cast to TabPage.
        for (Fragment fragment : pagerList) {
            ITabViewPagerHelper.TabPage tabPage = (ITabViewPagerHelper.TabPage) fragment;
            if (tabPage.getCategory().getId() == category.getId()) {
                return tabPage;
            }
        }
        return null;
    }

    @Override
    public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage fragmentView, boolean fromCache, int position) {
        // Restores the text, batch bar and enabled state from the flags of the tab just selected.
        if (position == 0) {
            tvEdit.setText(!editStateOfComment ? "编辑" : "取消");
            llBatch.setVisibility(editStateOfComment ? View.VISIBLE : View.GONE);
            tvEdit.setEnabled(firstEditable);
        } else if (position == 1) {
            tvEdit.setText(!editStateOfArticle ? "编辑" : "取消");
            llBatch.setVisibility(editStateOfArticle ? View.VISIBLE : View.GONE);
            tvEdit.setEnabled(secondEditable);
        }

        indicatorBgLeft.setEnabled(position == 0);
        indicatorBgRight.setEnabled(position == 1);
    }

    @Override
    public void refresh(View view) {
        // Refresh is passed on to the visible page, if one exists.
        DelegateFragment fragment = (DelegateFragment) mTabViewPagerHelper.getCurrentFragment();
        if (fragment != null) {
            fragment.refresh(view);
        }
    }

    /**
     * Creates the page shown for the given category.
     */
    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        EmptyModel model = new EmptyModel();
        model.setDesc("还没有草稿");

        // Both branches share the placeholder and register this view as listener; only the item
        // delegate and the list fragment class differ.
        if (category.getId() == 0) {
            return new RouteConfig.Builder<>()
                    .setEmptyData(model)
                    .addItemViewDelegateCls(CommentDraftDelegate.class)
                    .setViewDelegateCls(CommentDraftListFragment.class)
                    .setListener(this)
                    .build().createFragment();
        } else {
            return new RouteConfig.Builder<>()
                    .setEmptyData(model)
                    .addItemViewDelegateCls(ArticleDraftDelegate.class)
                    .setViewDelegateCls(ArticleDraftListFragment.class)
                    .setListener(this)
                    .build().createFragment();
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100 with RESULT_OK, the result Intent itself is posted on EventBus for
        // whoever subscribes to it; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    EventBus.getDefault().post(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the editable state reported by a draft list page.
     *
     * @param data
     */
    @Override
    public void commentListener(Object data) {
        // Expects a DraftListState whose state is the tab index (0 comments, 1 articles) and whose
        // content flag says whether that list has content.
        DraftListState dataState = (DraftListState) data;

        int state = dataState.getState();
        if (state == 0) {
            firstEditable = dataState.isHasContent();
        } else if (state == 1) {
            secondEditable = dataState.isHasContent();
        }
        // Always updated from the current tab, even when the report came from the other tab.
        tvEdit.setEnabled(mTabViewPagerHelper.getCurrentIndex() == 0 ? firstEditable : secondEditable);
        // If the visible tab has its batch bar open and then reports no content, edit mode is
        // closed. For example, deleting the last comment draft on tab 0 reports state 0 with no
        // content, which hides the bar, resets the text and clears editStateOfComment.
        if (llBatch.getVisibility() == View.VISIBLE && !dataState.isHasContent()
                && state == mTabViewPagerHelper.getCurrentIndex()) {
            llBatch.setVisibility(View.GONE);
            tvEdit.setText("编辑");
            if (state == 0) {
                editStateOfComment = false;
            } else if (state == 1) {
                editStateOfArticle = false;
            }
        }
    }
}
