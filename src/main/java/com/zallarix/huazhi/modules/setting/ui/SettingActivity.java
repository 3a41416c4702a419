/*
 * Builds the settings screen: a grid of four entries (feedback, about, message management, clear
 * cache) and a logout button that is shown only while logged in. A tap dispatches on the key
 * constant stored in the item, opening other screens, routing to generic list fragments or
 * starting confirmed actions. Cache clearing runs AppCache.clearCache inside a Flowable, and
 * logout calls AppContext.logout and closes. The activity registers with EventBus in bindData and
 * unregisters in onDestroy, so login status events keep the logout button in sync. The views are
 * injected by the ButterKnife binding class.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallarix.huazhi.modules.draft.ArticleDraftDelegate;
import com.zallarix.huazhi.modules.draft.ArticleDraftListFragment;
import com.zallarix.huazhi.modules.setting.MsgSettingStatusLoader;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.NoScrollGridView;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.CommonItemSettingModel;
import com.jallenia.models.MsgManagerModel;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;

import app.context.AppContext;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import app.circle.CommonCategoryItem;
import app.circle.SwitchItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import app.util.RxSchedulers;
import app.util.ViewSizeUtils;

/**
 * 设置页面
 *
 */

public class SettingActivity extends BaseTitleBarActivity {
    /**
     * Gets an item click listener in setListeners, but no adapter is set on it in this class.
     */
    @BindView(R.id.more_me_gridView)
    NoScrollGridView meGv;
    @BindView(R.id.more_setting_gridView)
    NoScrollGridView mSettingsGv;
    @BindView(R.id.logoutBtn)
    Button mLogoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle("");
        titleBar.setTitleTextViewCenterInTitleBar();

        // The icons, labels and keys arrays are index-matched, and the grid shows entries in this
        // order.
        int[] imgIds = new int[]{
                R.drawable.setting_feedback,
                R.drawable.setting_about,
                R.drawable.icon_msg_manager,
                R.drawable.icon_clear_cache
        };

        String[] values = new String[]{
                "", "", "", ""
        };

        String[] keys = new String[]{
                SettingItem.KEY_FEEDBACK,
                SettingItem.KEY_ABOUT_US,
                SettingItem.KEY_MSG_MANAGER,
                SettingItem.KEY_CLEAR_CACHE,
        };

        // The keys array is passed as imgStr, so each item's name holds the dispatch constant and
        // its key holds the label.
        setupGrid(imgIds, values, keys, mSettingsGv);

        updateLogoutVisibility();

        // Registering here is paired with the unregister in onDestroy; onLoginEvent receives
        // events only between the two.
        EventBus.getDefault().register(this);
    }

    private void updateLogoutVisibility() {
        // The button is shown only when logged in; it is GONE otherwise, so it takes no layout
        // space.
        if (LoginGuard.isLoggedIn()) {
            mLogoutBtn.setVisibility(View.VISIBLE);
        } else {
            mLogoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The loop runs over imgIds, so values and imgStr must be at least as long. imgStr goes into
     * name and values into key, and the adapter displays key.
     */
    private void setupGrid(int[] imgIds, String[] values, String[] imgStr, GridView gridView) {
        List<SettingItem> items = new ArrayList<>();
        for (int i = 0; i < imgIds.length; i++) {
            SettingItem item = new SettingItem();
            item.setName(imgStr[i]);
            item.setIconRes(imgIds[i]);
            item.setKey(values[i]);
            items.add(item);
        }

        gridView.setAdapter(new SettingAdapter(this, R.layout.item_setting, items));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The activity itself is the click listener for both grids.
        mSettingsGv.setOnItemClickListener(this);
        meGv.setOnItemClickListener(this);
    }

    @Override
    protected void onItemClickHook(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch uses getName, which holds one of the SettingItem KEY_ constants.
        SettingItem item = (SettingItem) parent.getAdapter().getItem(position);
        switch (item.getName()) {
            case SettingItem.KEY_FEEDBACK:
                SettingFeedbackActivity.start(this, 0);
                break;
            case SettingItem.KEY_ABOUT_US:
                AboutUsActivity.launch(getContextForUi(), AboutUsActivity.class);
                break;
            case SettingItem.KEY_CLEAR_CACHE:
                confirmClearCache();
                break;
            case SettingItem.KEY_COMMON_FUNCTION:
                CommonFunctionActivity.start(this);
                break;
            case SettingItem.KEY_ARTICLE_DRAFT: {
                // When requireLogin returns true, the case ends here without opening the draft
                // list.
                if (LoginGuard.requireLogin(getContextForUi())) {
                    break;
                }
                EmptyModel emptyData = new EmptyModel();
                emptyData.setDesc("");
                TitleBarEntity titleBarEntity = new TitleBarEntity.Builder<>().setTitle("").build();
                // Routes to a generic list fragment that renders drafts through
                // ArticleDraftDelegate, with an empty-state model and a title bar.
                new RouteConfig.Builder<>()
                        .setTitleBarEntity(titleBarEntity)
                        .setEmptyData(emptyData)
                        .addItemViewDelegateCls(ArticleDraftDelegate.class)
                        .setViewDelegateCls(ArticleDraftListFragment.class)
                        .build()
                        .routeTo(getContextForUi());
                break;
            }
            case SettingItem.KEY_ACCOUNT:
                if (LoginGuard.requireLogin(getContextForUi())) {
                    break;
                }
                SettingSafeActivity.start(getContextForUi());
                break;
            case SettingItem.KEY_MSG_MANAGER: {
                if (LoginGuard.requireLogin(this)) {
                    break;
                }
                // Builds one row per string in R.array.msg_manager, taking the category type from
                // MSG_MANAGER_ITEM_LIST at the same index; that array must be at least as long.
                // "category" entries become category rows and all others become switch rows.
                List<ICommon.IBaseEntity> itemDataList = new ArrayList<>();
                String[] cates = MsgManagerModel.MSG_MANAGER_ITEM_LIST;
                String[] strings = this.getResources().getStringArray(R.array.msg_manager);
                for (int index = 0; index < strings.length; index++) {
                    CommonItemSettingModel itemModel = new CommonItemSettingModel();
                    itemModel.setName(strings[index]);
                    itemModel.setCategoryType(cates[index]);
                    itemModel.setItemViewType(TextUtils.equals(cates[index], "category") ? "category" : "switch_bottom");
                    itemDataList.add(itemModel);
                }
                // The first row's status comes from the stored flag_notify, which defaults to 1;
                // get(0) needs the string array to be non-empty.
                int i = AppStorePrefs.getInt("flag_notify", 1);
                itemDataList.get(0).setStatus(i);
                // The routed list uses only this local data, disabled mode, and
                // MsgSettingStatusLoader as its data loader.
                new RouteConfig.Builder<>()
                        .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("").build())
                        .setMode(ICommon.Mode.DISABLED.getIntValue())
                        .addItemViewDelegateCls(SwitchItem.class)
                        .addItemViewDelegateCls(CommonCategoryItem.class)
                        .setItemDataCls(CommonCategory.class)
                        .setViewDelegateCls(CommonListFragment.class)
                        .setCustomDataLoader(MsgSettingStatusLoader.class)
                        .setItemDataList(itemDataList)
                        .setOnlyUseLocalData(true)
                        .build()
                        .routeTo(this);
                break;
            }
            default:
                break;
        }
    }

    private void confirmClearCache() {
        // Cancel does nothing; confirm starts clearCacheAsync.
        showMessageWithCancelAndConfirm("", "清除缓存需要一点时间，清除过程中请耐心等候", SettingActivity::ignoreClearCancel, this::clearCacheAsync);
    }

    private void clearCacheAsync(View view) {
        // Emissions, errors and completion are all ignored by the subscriber; thread choice comes
        // from the RxSchedulers transformer.
        Flowable.create(SettingActivity::doClearCache, BackpressureStrategy.ERROR)
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {

                    }
                });
    }

    /**
     * Clears the cache and then emits a single 0 as the signal.
     */
    private static void doClearCache(FlowableEmitter e) throws Exception {
        AppCache.clearCache();
        e.onNext(0);
    }

    @OnClick({R.id.logoutBtn})
    public void onViewClicked() {
        // If requireLogin returns true, no logout dialog is shown.
        if (LoginGuard.requireLogin(this)) {
            return;
        }
        showMessageWithCancelAndConfirm("", "是否退出登录", SettingActivity::ignoreLogoutCancel, this::logoutConfirmed);
    }

    private static void ignoreClearCancel(View view) {
    }

    private static void ignoreLogoutCancel(View view) {
    }

    /**
     * Logs out through AppContext and then closes the settings screen.
     */
    private void logoutConfirmed(View view) {
        AppContext.logout(this);
        finish();
    }

    /**
     * A grid entry: name carries the KEY_ constant used for dispatch, key carries the text shown,
     * and iconRes is a drawable id.
     */
    public static class SettingItem {
        private String name;
        private int iconRes;
        private String key;

        public static final String KEY_CLEAR_CACHE = "clear_cache";
        public static final String KEY_MSG_MANAGER = "msg_manager";
        public static final String KEY_ABOUT_US = "about_us";
        public static final String KEY_COMMON_FUNCTION = "common_function";
        public static final String KEY_FEEDBACK = "feedback";
        public static final String KEY_ACCOUNT = "account";
        public static final String KEY_ARTICLE_DRAFT = "article_draft";

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        int getIconRes() {
            return iconRes;
        }

        void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    private static class SettingAdapter extends BaseItemAdapter<SettingItem> {
        /**
         * Computed once when the class loads: (screen short side - 30 dp) / 3. For example, with a
         * 1080 px short side and 30 dp equal to 90 px, that gives 330 px.
         */
        private static final int ITEM_WIDTH = (ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(2 * 3 * 5)) / 3;

        public SettingAdapter(Context context, int layoutId, List<SettingItem> dataList) {
            super(context, layoutId, dataList);
        }


        @Override
        public void onItemViewCreated(ViewHolder holder, View convertView) {
            super.onItemViewCreated(holder, convertView);
            // Every cell is made ITEM_WIDTH square.
            ViewSizeUtils.setViewSize(holder.getItemView(), ITEM_WIDTH, ITEM_WIDTH);
        }

        @Override
        protected void convert(ViewHolder holder, SettingItem item, int position) {
            // The label shown is getKey, the display text, not the dispatch constant.
            holder.setText(R.id.nameTv, item.getKey());
            holder.setImageRes(R.id.iconIv, item.getIconRes());
        }
    }

    /**
     * Delivered on the main thread; a null holder is ignored, otherwise the logout button's
     * visibility is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder statusHolder) {
        if (statusHolder == null) {
            return;
        }
        updateLogoutVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
