package com.jallenia.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.arch.entities.BaseHeaderModel;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Route and view configuration of a common view, created with {@link Builder}.
 * </p>
 **/
public class RouteConfig<T> implements Parcelable, Serializable {

    /**
     * These values are stored as plain ints, written to the Parcel, and set through
     * setLayoutManagerType. A Builder that never sets the type leaves 0, which is linear.
     */
    public static final int LAYOUT_MANAGER_TYPE_LINEAR = 0;
    public static final int LAYOUT_MANAGER_TYPE_GRID = 1;
    public static final int LAYOUT_MANAGER_TYPE_STAGGERED_GRID = 2;
    /**
     * Changing this value makes data serialized with the current value fail to deserialize.
     */
    private static final long serialVersionUID = -6145269672091696447L;
    private final int mItemViewLayoutId;
    private final ICommon.IBaseEntity mEmptyData;
    @Nullable
    private final List<ICommon.IBaseEntity> mItemDataList;
    private final int mCurrentMaxCount;
    private final boolean mIsSelected;
    private final SelectedDataModel mSelectedDataModel;
    private final boolean mOnlyUseLocalData;
    private final boolean mIsUseDefaultClickListener;
    private final Class mViewDelegateCls;
    private final boolean mIsUseListViewDividerLine;
    private final Class mCustomDataLoader;
    private final int mDefaultResId;
    private final LinkEntity<T> mLink;
    private final int mRefreshViewBottomMargin;
    private final Class mRequestDataCallback;
    private final Class mUpdateFooterDataCls;
    private final Class mUpdateHeaderDataCls;
    private final int mLayoutManagerOrientation;
    private final Class mSpanSizeLookupCls;
    private final int mLayoutManagerType;
    /**
     * An int, not a boolean: only 1 makes isUseFragment() return true.
     */
    private final int mIsUseFragment;
    private final int mLayoutId;
    private final int mUserChildFragmentManager;
    private final BaseHeaderModel mHeaderData;
    private final ICommon.IBaseEntity mFooterData;
    private final int mFooterViewLayoutId;
    private final int mHeaderViewLayoutId;
    private final Class mClickProcessCls;
    private final int mClickedViewOnHeaderView;
    private final int mClickedViewOnFooterView;
    private final Class mItemDataCls;
    private final List<Class> mItemViewDelegateCls;
    private final int mLayoutManagerSpanCount;
    private final int mEnterAnim;
    private final int mExitAnim;
    private final TabViewPagerProperty mTabViewPagerProperty;
    private final int mDividerLineHeight;
    /**
     * Transient fields are left out of Java serialization, so a deserialized copy has them null.
     * mArgs is still written to the Parcel; mProcess and mICommonListener are not.
     */
    private transient Intent mArgs;
    private transient ICommonProcess mProcess;
    private transient ICommonListener mICommonListener;
    /**
     * Not final because the no-arg constructor never assigns it; it stays null there.
     */
    private Class mDataCls;
    private final Class mRootCls;

    /**
     * Defaults that differ from a Builder left untouched: the divider line is off here but on in
     * the Builder; the divider height here is 1 dp converted to pixels, but 0 in the Builder; and
     * the orientation here is 1, but 0 in the Builder. Both use -1 for the enter and exit
     * animations and turn the default click listener on.
     */
    public RouteConfig() {
        this.mLink = null;
        this.mItemViewLayoutId = 0;
        this.mLayoutId = 0;
        this.mDefaultResId = 0;
        this.mHeaderViewLayoutId = 0;
        this.mRefreshViewBottomMargin = 0;
        this.mUserChildFragmentManager = 0;
        this.mArgs = null;
        this.mUpdateFooterDataCls = null;
        this.mUpdateHeaderDataCls = null;
        this.mIsUseListViewDividerLine = false;
        this.mOnlyUseLocalData = false;

        this.mSelectedDataModel = null;
        this.mEmptyData = null;
        this.mItemDataList = null;

        this.mHeaderData = null;
        this.mFooterData = null;
        this.mIsSelected = false;
        this.mCurrentMaxCount = 0;
        this.mProcess = null;

        this.mICommonListener = null;
        this.mViewDelegateCls = null;
        this.mItemViewDelegateCls = null;
        this.mCustomDataLoader = null;
        this.mItemDataCls = null;
        this.mRootCls = null;
        this.mClickProcessCls = null;
        this.mFooterViewLayoutId = 0;
        this.mClickedViewOnHeaderView = 0;
        this.mClickedViewOnFooterView = 0;
        this.mIsUseFragment = 0;
        this.mIsUseDefaultClickListener = true;

        this.mLayoutManagerType = LAYOUT_MANAGER_TYPE_LINEAR;
        this.mLayoutManagerSpanCount = 0;
        this.mLayoutManagerOrientation = 1;
        // -1 marks an animation that has not been set.
        this.mExitAnim = -1;
        this.mEnterAnim = -1;

        this.mSpanSizeLookupCls = null;
        this.mTabViewPagerProperty = null;
        // Depends on the screen density at construction time. A config made here and parceled
        // keeps that pixel value.
        this.mDividerLineHeight = ScreenUtils.dpToPx(1.0F);
        this.mRequestDataCallback = null;
    }

    /**
     * Instantiates a new Route config.
     *
     * @param builder the builder
     */
    public RouteConfig(Builder<T> builder) {
        this.mLink = builder.link;
        this.mItemViewLayoutId = builder.itemViewLayoutId;
        this.mLayoutId = builder.layoutId;
        this.mDefaultResId = builder.defaultResId;
        this.mHeaderViewLayoutId = builder.headerViewLayoutId;
        this.mRefreshViewBottomMargin = builder.refreshViewBottomMargin;
        this.mUserChildFragmentManager = builder.userChildFragmentManager;
        // Shares the builder's Intent. setArgs can replace it later, because this field is not
        // final.
        this.mArgs = builder.args;
        this.mUpdateFooterDataCls = builder.updateFooterDataCls;
        this.mUpdateHeaderDataCls = builder.updateHeaderDataCls;
        this.mIsUseListViewDividerLine = builder.isUseListViewDividerLine;
        this.mOnlyUseLocalData = builder.onlyUseLocalData;

        this.mSelectedDataModel = builder.selectedDataModel;
        this.mEmptyData = builder.emptyData;
        // May stay null when the Builder never set a list; an unparceled copy has an empty list
        // instead.
        this.mItemDataList = builder.itemDataList;

        this.mHeaderData = builder.headerData;
        this.mFooterData = builder.footerData;
        this.mIsSelected = builder.isSelected;
        this.mCurrentMaxCount = builder.currentMaxCount;
        this.mProcess = builder.process;

        this.mICommonListener = builder.listener;
        this.mViewDelegateCls = builder.viewDelegateCls;
        this.mItemViewDelegateCls = builder.itemViewDelegateCls;
        this.mCustomDataLoader = builder.customDataLoader;
        this.mItemDataCls = builder.itemDataCls;
        this.mRootCls = builder.rootCls;
        this.mClickProcessCls = builder.clickProcessCls;
        this.mFooterViewLayoutId = builder.footerViewLayoutId;
        this.mClickedViewOnHeaderView = builder.clickedViewOnHeaderView;
        this.mClickedViewOnFooterView = builder.clickedViewOnFooterView;
        this.mIsUseFragment = builder.isUseFragment;
        this.mIsUseDefaultClickListener = builder.isUseDefaultClickListener;

        this.mLayoutManagerType = builder.layoutManagerType;
        this.mLayoutManagerSpanCount = builder.layoutManagerSpanCount;
        this.mLayoutManagerOrientation = builder.layoutManagerOrientation;
        // The only field the no-arg constructor does not assign, which is why it is not final.
        this.mDataCls = builder.dataCls;
        this.mEnterAnim = builder.enterAnim;
        this.mExitAnim = builder.exitAnim;

        this.mSpanSizeLookupCls = builder.spanSizeLookupCls;
        this.mTabViewPagerProperty = builder.tabViewPagerProperty;
        this.mDividerLineHeight = builder.dividerLineHeight;
        this.mRequestDataCallback = builder.requestDataCallback;
    }

    /**
     * The enter animation res id, set by {@link Builder#setEnterAnim(int)}, -1 by default.
     *
     * @return the enter animation res id
     */
    public int getEnterAnim() {
        return mEnterAnim;
    }

    /**
     * The exit animation res id, set by {@link Builder#setExitAnim(int)}, -1 by default.
     *
     * @return the exit animation res id
     */
    public int getExitAnim() {
        return mExitAnim;
    }

    /**
     * Opens this RouteConfig from the fragment with the {@link ICommon.RouteLauncher},
     * only when no click process cls is set.
     *
     * @param fragment the fragment
     */
    public void linkTo(Fragment fragment) {
        // Does nothing when a click process class is set or when no launcher is registered. Unlike
        // the Context overloads, it never falls back to the click process.
        if (mClickProcessCls == null) {
            ICommon.RouteLauncher routeLauncher = DefaultArchConfig.getInstance().getCommonConfig();
            if (routeLauncher != null) {
                routeLauncher.launch(fragment, this);
            }
        }
    }

    /**
     * Link to.
     *
     * @param context the context
     */
    public void linkTo(Context context) {
        // This config is passed as the current one with no previous config, so its click process,
        // if any, runs onProcess without confirming.
        linkTo(context, null, null, 0, this, null);
    }

    /**
     * Link to.
     *
     * @param context the context
     * @param view    the view
     * @param config  the config
     */
    public void linkTo(Context context, View view, RouteConfig<T> config) {
        // The config argument is passed as the previous config, so its process's selected data
        // gets confirmed; this config is the current one. Parent and data are null and position is
        // 0.
        linkTo(context, null, view, 0, this, null, config);
    }

    /**
     * Link to.
     *
     * @param context the context
     * @param data    the data
     * @param config  the config
     */
    public void linkTo(Context context, @Nullable ViewGroup parent, @Nullable View view, int position, @NonNull RouteConfig<T> config, @Nullable ICommon.IBaseEntity data) {
        linkTo(context, parent, view, position, config, data, null);
    }

    /**
     * 跳转到指定界面.
     * Without a click process cls the current config is launched with the {@link ICommon.RouteLauncher},
     * otherwise the click process handles it.
     *
     * @param context  the context
     * @param view     the view or null
     * @param current  the current {@link RouteConfig}
     * @param previous the previous {@link RouteConfig}, may be null; if its process is set,
     *                 its selected data is confirmed
     */
    @SuppressWarnings("unchecked")
    public void linkTo(Context context, @Nullable ViewGroup parent, @Nullable View view, int position, @NonNull RouteConfig<T> current, @Nullable ICommon.IBaseEntity data, @Nullable RouteConfig<T> previous) {
        // The click process class of this config decides the branch, but the launch uses the
        // current argument, which need not be this config.
        if (mClickProcessCls == null) {
            ICommon.RouteLauncher launcher = DefaultArchConfig.getInstance().getCommonConfig();
            if (launcher != null) {
                launcher.launch(context, current);
            }
        } else {
            // Any failure here is caught and only logged in debug builds: a click process class
            // without an accessible no-arg constructor, one that is not an ICommonProcess, or an
            // exception thrown by the process itself. The caller gets no signal.
            try {
                // Created once and then cached on this config, so later linkTo calls reuse the
                // same process instance and any state it holds.
                if (mProcess == null) {
                    mProcess = (ICommonProcess) mClickProcessCls.newInstance();
                }
                // With a previous config whose process exists, this call only confirms that
                // process's selected data into this config's process and never runs onProcess.
                // Without one, the process runs but nothing is confirmed yet.
                if (previous != null && previous.mProcess != null) {// confirm
                    mProcess.confirm(view, previous.mProcess.getSelectedData());
                } else {// do but not confirm now
                    mProcess.onProcess(context, parent, view, position, current, data);
                }
            } catch (Exception e) {
                if (LogUtils.isDebug()) {
                    LogUtils.log("link", e);
                }
            }
        }
    }

    public LinkEntity<T> getLink() {
        return mLink;
    }

    public int getLayoutManagerType() {
        return mLayoutManagerType;
    }

    public int getLayoutManagerSpanCount() {
        return mLayoutManagerSpanCount;
    }

    public int getLayoutManagerOrientation() {
        return mLayoutManagerOrientation;
    }

    public int getId() {
        if (mLink == null) {
            return 0;
        }
        HashMap<String, String> params = mLink.getParams();
        if (params == null) {
            return 0;
        }
        String id = params.get("id");
        if (id == null || "".equals(id)) {
            return 0;
        }
        // Throws NumberFormatException for a non-numeric id such as "12a". Example: params {"id":
        // "42"} gives 42, while a missing link, missing params, a missing id or an empty id all
        // give 0.
        return Integer.valueOf(id);
    }

    public boolean isUseFragment() {
        // Only exactly 1 counts as using a fragment. 0, 2 or -1 all mean no.
        return mIsUseFragment == 1;
    }

    public int getUserChildFragmentManager() {
        return mUserChildFragmentManager;
    }

    public int getRefreshViewBottomMargin() {
        return mRefreshViewBottomMargin;
    }

    public Class getCustomDataLoader() {
        return mCustomDataLoader;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getDefaultResId() {
        return mDefaultResId;
    }

    public int getHeaderViewLayoutId() {
        return mHeaderViewLayoutId;
    }

    public int getFooterViewLayoutId() {
        return mFooterViewLayoutId;
    }

    public int getClickedViewOnHeaderView() {
        return mClickedViewOnHeaderView;
    }

    public int getClickedViewOnFooterView() {
        return mClickedViewOnFooterView;
    }

    public Class getClickProcessCls() {
        return mClickProcessCls;
    }

    public Class getItemDataCls() {
        return mItemDataCls;
    }

    public ICommonListener getListener() {
        return mICommonListener;
    }

    public List<Class> getItemViewDelegateCls() {
        // Null when no delegate was ever added, but never null after unparceling.
        return mItemViewDelegateCls;
    }

    public int getCurrentMaxCount() {
        return mCurrentMaxCount;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public BaseHeaderModel getHeaderData() {
        return mHeaderData;
    }

    public ICommon.IBaseEntity getFooterData() {
        return mFooterData;
    }

    public ICommon.IBaseEntity getEmptyData() {
        return mEmptyData;
    }

    public SelectedDataModel getSelectedDataModel() {
        return mSelectedDataModel;
    }

    @Nullable
    public List<ICommon.IBaseEntity> getItemDataList() {
        // Null for a config built without a list, but an empty list for one that came out of a
        // Parcel, so callers have to handle both.
        return mItemDataList;
    }

    public boolean isOnlyUseLocalData() {
        return mOnlyUseLocalData;
    }

    public boolean isUseDefaultClickListener() {
        return mIsUseDefaultClickListener;
    }

    public boolean isUseListViewDividerLine() {
        return mIsUseListViewDividerLine;
    }

    public Class getUpdateHeaderDataCls() {
        return mUpdateHeaderDataCls;
    }

    public Class getRootCls() {
        return mRootCls;
    }

    public Class getUpdateFooterDataCls() {
        return mUpdateFooterDataCls;
    }

    /**
     * Gets view delegate cls.
     *
     * @return the view delegate cls
     */
    public Class getViewDelegateCls() {
        return mViewDelegateCls;
    }

    /**
     * Gets args.
     *
     * @return the args
     */
    public Intent getArgs() {
        return mArgs;
    }

    /**
     * Sets args.
     *
     * @param args the args
     */
    public void setArgs(Intent args) {
        // Replaces the Intent after construction. It is still parceled, but Java serialization
        // drops it.
        this.mArgs = args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsUseFragment);
        dest.writeInt(this.mItemViewLayoutId);
        dest.writeInt(this.mLayoutId);
        dest.writeInt(this.mDefaultResId);
        dest.writeInt(this.mHeaderViewLayoutId);
        dest.writeInt(this.mFooterViewLayoutId);
        dest.writeInt(this.mClickedViewOnHeaderView);
        dest.writeInt(this.mClickedViewOnFooterView);
        // writeSerializable fails at runtime if the value is not actually serializable. The same
        // applies to the entity fields below, so everything stored in them has to be Serializable.
        dest.writeSerializable(this.mClickProcessCls);
        dest.writeSerializable(this.mRootCls);
        dest.writeSerializable(this.mItemDataCls);
        dest.writeList(this.mItemViewDelegateCls);
        dest.writeInt(this.mCurrentMaxCount);
        // Booleans are written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mHeaderData);
        dest.writeSerializable(this.mFooterData);
        dest.writeSerializable(this.mEmptyData);
        dest.writeSerializable(this.mSelectedDataModel);
        dest.writeList(this.mItemDataList);
        dest.writeByte(this.mOnlyUseLocalData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsUseDefaultClickListener ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsUseListViewDividerLine ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mUpdateHeaderDataCls);
        dest.writeSerializable(this.mUpdateFooterDataCls);
        dest.writeSerializable(this.mViewDelegateCls);
        dest.writeSerializable(this.mCustomDataLoader);
        // mArgs is read back with the Intent class loader. Extras that are custom Parcelables are
        // not unpacked here, only when the Intent is read.
        dest.writeParcelable(this.mArgs, flags);
        dest.writeInt(this.mUserChildFragmentManager);
        dest.writeInt(this.mRefreshViewBottomMargin);
        // Read back with LinkEntity's class loader, so LinkEntity has to be a Parcelable with its
        // own CREATOR.
        dest.writeParcelable(this.mLink, flags);
        dest.writeInt(this.mLayoutManagerType);
        dest.writeInt(this.mLayoutManagerSpanCount);
        dest.writeInt(this.mLayoutManagerOrientation);
        dest.writeSerializable(this.mDataCls);
        dest.writeInt(this.mEnterAnim);
        dest.writeInt(this.mExitAnim);
        dest.writeSerializable(this.mSpanSizeLookupCls);
        dest.writeSerializable(this.mTabViewPagerProperty);
        dest.writeInt(this.mDividerLineHeight);
        dest.writeSerializable(this.mRequestDataCallback);
    }

    /**
     * Mirrors writeToParcel field for field. Both lists are created here before reading, so after
     * unparceling they are never null, even if they were null when written; a null list comes back
     * empty.
     */
    protected RouteConfig(Parcel in) {
        this.mIsUseFragment = in.readInt();
        this.mItemViewLayoutId = in.readInt();
        this.mLayoutId = in.readInt();
        this.mDefaultResId = in.readInt();
        this.mHeaderViewLayoutId = in.readInt();
        this.mFooterViewLayoutId = in.readInt();
        this.mClickedViewOnHeaderView = in.readInt();
        this.mClickedViewOnFooterView = in.readInt();
        this.mClickProcessCls = (Class) in.readSerializable();
        this.mRootCls = (Class) in.readSerializable();
        this.mItemDataCls = (Class) in.readSerializable();
        this.mItemViewDelegateCls = new ArrayList<>();
        in.readList(this.mItemViewDelegateCls, null);
        this.mCurrentMaxCount = in.readInt();
        this.mIsSelected = in.readByte() != 0;
        this.mHeaderData = (BaseHeaderModel) in.readSerializable();
        this.mFooterData = (ICommon.IBaseEntity) in.readSerializable();
        this.mEmptyData = (ICommon.IBaseEntity) in.readSerializable();
        this.mSelectedDataModel = (SelectedDataModel) in.readSerializable();
        this.mItemDataList = new ArrayList<>();
        in.readList(this.mItemDataList, null);
        this.mOnlyUseLocalData = in.readByte() != 0;
        this.mIsUseDefaultClickListener = in.readByte() != 0;
        this.mIsUseListViewDividerLine = in.readByte() != 0;
        this.mUpdateHeaderDataCls = (Class) in.readSerializable();
        this.mUpdateFooterDataCls = (Class) in.readSerializable();
        this.mViewDelegateCls = (Class) in.readSerializable();
        this.mCustomDataLoader = (Class) in.readSerializable();
        // Must stay paired with writeParcelable(mArgs) at the same position in the stream.
        this.mArgs = in.readParcelable(Intent.class.getClassLoader());
        this.mUserChildFragmentManager = in.readInt();
        this.mRefreshViewBottomMargin = in.readInt();
        this.mLink = in.readParcelable(LinkEntity.class.getClassLoader());
        this.mLayoutManagerType = in.readInt();
        this.mLayoutManagerSpanCount = in.readInt();
        this.mLayoutManagerOrientation = in.readInt();
        this.mDataCls = (Class) in.readSerializable();
        this.mEnterAnim = in.readInt();
        this.mExitAnim = in.readInt();
        this.mSpanSizeLookupCls = (Class) in.readSerializable();
        this.mTabViewPagerProperty = (TabViewPagerProperty) in.readSerializable();
        this.mDividerLineHeight = in.readInt();
        this.mRequestDataCallback = (Class) in.readSerializable();
    }

    /**
     * Raw type, so createFromParcel returns an unparameterized RouteConfig and callers must cast
     * to the generic type themselves.
     */
    public static final Creator<RouteConfig> CREATOR = new Creator<RouteConfig>() {
        @Override
        public RouteConfig createFromParcel(Parcel source) {
            return new RouteConfig(source);
        }

        @Override
        public RouteConfig[] newArray(int size) {
            return new RouteConfig[size];
        }
    };

    public Class getSpanSizeLookupCls() {
        return mSpanSizeLookupCls;
    }

    public TitleBarEntity<T> getTitleBarEntity() {
        return mLink != null ? mLink.getTitleBarEntity() : null;
    }

    /**
     * The fallbacks differ when there is no link: the title, URL, API method and request API
     * become "", the API and params become null, and the mode becomes BOTH.
     */
    public String getTitle() {
        return mLink != null ? mLink.getTitle() : "";
    }

    public ICommon.Mode getMode() {
        return mLink != null ? mLink.getMode() : ICommon.Mode.BOTH;
    }

    @Nullable
    public HashMap<String, String> getParams() {
        return mLink != null ? mLink.getParams() : null;
    }

    public String getApi() {
        return mLink != null ? mLink.getApi() : null;
    }

    public String getUrl() {
        return mLink == null ? "" : mLink.getUrl();
    }

    public String getApiMethod() {
        return mLink == null ? "" : mLink.getApiMethod();
    }

    public String getRequestApi() {
        return mLink == null ? "" : mLink.getRequestApi();
    }

    public Class getRequestDataCallback() {
        return mRequestDataCallback;
    }

    public TabViewPagerProperty getTabViewPagerProperty() {
        return mTabViewPagerProperty;
    }

    public Class getDataCls() {
        return mDataCls;
    }

    /**
     * Route To.
     *
     * @param context the context
     */
    public void routeTo(Context context) {
        // A null class picks the Class overload, which means request code -1 and a null target
        // activity.
        routeTo(context, null);
    }

    /**
     * Route To.
     *
     * @param context     the context
     * @param requestCode the request code
     */
    public void routeTo(Context context, int requestCode) {
        // The target activity is null here; CommonActivity.start receives the request code
        // unchanged.
        routeTo(context, requestCode, null);
    }


    /**
     * Route to.
     *
     * @param context the context
     * @param to      the {@link CommonActivity} or it's sub class.
     */
    public void routeTo(Context context, Class<? extends CommonActivity> to) {
        // A request code of -1 is what the no-code overloads pass on.
        routeTo(context, -1, to);
    }

    /**
     * Route To.
     *
     * @param context     the context
     * @param requestCode the request code
     * @param to          the to {@link CommonActivity} or it's sub class.
     */
    public void routeTo(Context context, int requestCode, Class<? extends CommonActivity> to) {
        CommonActivity.start(context, this, requestCode, to);
    }

    /**
     * 获取Default的Fragment.
     *
     * @return the fragment
     */
    public DelegateFragment createFragment() {
        // The fragment gets no category.
        return DelegateFragment.newInstance(this, null);
    }

    /**
     * 获取Fragment.
     *
     * @param category the category
     * @return the fragment
     */
    public DelegateFragment createFragment(ITabViewPagerHelper.ICategory category) {
        return DelegateFragment.newInstance(this, category);
    }

    public int getItemViewLayoutId() {
        return mItemViewLayoutId;
    }

    public int getDividerLineHeight() {
        return mDividerLineHeight;
    }

    /**
     * The type Builder of RouteConfig to help you to create an RouteConfig Object.
     */
    public static class Builder<T> {
        private int itemViewLayoutId;
        private int layoutId;
        private int defaultResId;
        private int headerViewLayoutId;
        private int refreshViewBottomMargin;
        private Intent args;
        private int footerViewLayoutId;
        private int clickedViewOnHeaderView;
        private int clickedViewOnFooterView;
        private int userChildFragmentManager;
        private int isUseFragment;
        private Class updateHeaderDataCls;
        private Class updateFooterDataCls;
        /**
         * The default click listener and the divider line both start on for a fresh Builder.
         */
        private boolean isUseDefaultClickListener = true;
        private Class viewDelegateCls;
        private boolean isUseListViewDividerLine = true;
        private Class clickProcessCls;
        private Class rootCls;
        private Class customDataLoader;
        private ICommonProcess process;
        private int currentMaxCount;
        private List<Class> itemViewDelegateCls;
        private BaseHeaderModel headerData;
        private ICommon.IBaseEntity footerData;
        private ICommon.IBaseEntity emptyData;
        private boolean isSelected;
        private SelectedDataModel selectedDataModel;
        private ICommonListener listener;
        private List<ICommon.IBaseEntity> itemDataList;
        private boolean onlyUseLocalData;
        private int layoutManagerType;
        private int layoutManagerSpanCount;
        private int layoutManagerOrientation;
        private Class itemDataCls;
        private Class spanSizeLookupCls;
        private TabViewPagerProperty tabViewPagerProperty;
        private LinkEntity<T> link;
        private Class dataCls;
        /**
         * -1 until set, matching the no-arg constructor.
         */
        private int enterAnim = -1;
        private int exitAnim = -1;
        /**
         * Stays 0 unless set, unlike the 1 dp default of the no-arg constructor.
         */
        private int dividerLineHeight;
        private Class requestDataCallback;

        public Builder() {
        }

        /**
         * Sets LinkEntity.
         *
         * @param link the link
         * @return this builder
         * @see LinkEntity
         */
        @SuppressWarnings("unchecked")
        public Builder<T> setLink(LinkEntity<?> link) {
            this.link = (LinkEntity<T>) link;
            return this;
        }

        /**
         * Sets api.
         *
         * @param api the api
         * @return this builder
         */
        public Builder<T> setApi(String api) {
            // The link setters create a LinkEntity on first use and then edit it. A later setLink
            // replaces that entity and drops whatever was set through them, while setLink followed
            // by setApi edits the entity that was passed in.
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setApi(api);
            return this;
        }

        /**
         * Sets api method.
         *
         * @param apiMethod the api method
         * @return this builder
         */
        public Builder<T> setApiMethod(String apiMethod) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setApiMethod(apiMethod);
            return this;
        }

        /**
         * Sets params.
         *
         * @param params the params
         * @return this builder
         */
        public Builder<T> setParams(HashMap<String, String> params) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setParams(params);
            return this;
        }

        /**
         * Sets route.
         *
         * @param route the route
         * @return this builder
         */
        public Builder<T> setRoute(String route) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setRoute(route);
            return this;
        }

        /**
         * Sets url.
         *
         * @param url the url
         * @return this builder
         */
        public Builder<T> setUrl(String url) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setUrl(url);
            return this;
        }

        /**
         * Sets title bar entity.
         *
         * @param titleBarEntity the title bar entity
         * @return this builder
         */
        public Builder<T> setTitleBarEntity(TitleBarEntity<T> titleBarEntity) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setTitleBarEntity(titleBarEntity);
            return this;
        }

        /**
         * Sets mode.
         *
         * @param mode the mode
         * @return this builder
         */
        public Builder<T> setMode(int mode) {
            if (link == null) {
                link = new LinkEntity<>();
            }
            link.setMode(mode);
            return this;
        }

        /**
         * Sets item view layout id.
         *
         * @param itemViewLayoutId the item view layout id
         * @return this builder
         */
        public Builder<T> setItemViewLayoutId(int itemViewLayoutId) {
            this.itemViewLayoutId = itemViewLayoutId;
            return this;
        }

        /**
         * Sets view layout id.
         *
         * @param layoutId the view layout id
         * @return this builder
         */
        public Builder<T> setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Sets default res id.
         *
         * @param defaultResId the default res id
         * @return this builder
         */
        public Builder<T> setDefaultResId(int defaultResId) {
            this.defaultResId = defaultResId;
            return this;
        }

        /**
         * Sets header view layout id.
         *
         * @param headerViewLayoutId the header view layout id
         * @return this builder
         */
        public Builder<T> setHeaderViewLayoutId(int headerViewLayoutId) {
            this.headerViewLayoutId = headerViewLayoutId;
            return this;
        }

        /**
         * Sets footer view layout id.
         *
         * @param footerViewLayoutId the footer view layout id
         * @return this builder
         */
        public Builder<T> setFooterViewLayoutId(int footerViewLayoutId) {
            this.footerViewLayoutId = footerViewLayoutId;
            return this;
        }

        /**
         * Sets clicked view on header view.
         *
         * @param clickedViewOnHeaderView the header view id
         * @return this builder
         */
        public Builder<T> setClickedViewOnHeaderView(int clickedViewOnHeaderView) {
            this.clickedViewOnHeaderView = clickedViewOnHeaderView;
            return this;
        }

        /**
         * Sets clicked view on footer view.
         *
         * @param clickedViewOnFooterView the footer view id
         * @return this builder
         */
        public Builder<T> setClickedViewOnFooterView(int clickedViewOnFooterView) {
            this.clickedViewOnFooterView = clickedViewOnFooterView;
            return this;
        }

        /**
         * Sets click process cls.
         *
         * @param clickProcessCls the click process cls
         * @return this builder
         */
        public Builder<T> setClickProcessCls(Class clickProcessCls) {
            this.clickProcessCls = clickProcessCls;
            return this;
        }

        /**
         * Sets root cls.
         *
         * @param rootCls the root cls
         * @return this builder
         */
        public Builder<T> setRootCls(Class rootCls) {
            this.rootCls = rootCls;
            return this;
        }

        /**
         * Sets item data cls.
         *
         * @param cls the item data cls
         * @return this builder
         */
        public Builder<T> setItemDataCls(Class cls) {
            this.itemDataCls = cls;
            return this;
        }

        /**
         * Add item view delegate cls. Only sub classes of {@link BaseRecyclerHolder} are accepted.
         *
         * @param itemViewDelegateCls the item view delegate cls
         * @return this builder
         */
        public Builder<T> addItemViewDelegateCls(Class itemViewDelegateCls) {
            // A null class fails here with a NullPointerException. Duplicates are not checked, so
            // the same class can be added twice.
            if (!BaseRecyclerHolder.class.isAssignableFrom(itemViewDelegateCls)) {
                throw new RuntimeException("itemViewDelegateCls must be sub class of BaseItemViewDelegate");
            }
            if (this.itemViewDelegateCls == null) {
                // Created lazily, so a Builder that never adds a delegate builds a config whose
                // list is null, not empty.
                this.itemViewDelegateCls = new ArrayList<>(6);
            }
            this.itemViewDelegateCls.add(itemViewDelegateCls);
            return this;
        }

        /**
         * Sets custom data loader. Only sub classes of {@link ICommon.ViewTypeConfig} are accepted.
         *
         * @param customDataLoader the custom data loader
         * @return this builder
         */
        public Builder<T> setCustomDataLoader(Class customDataLoader) {
            // A null class fails here with a NullPointerException, not with the RuntimeException
            // below.
            if (!ICommon.ViewTypeConfig.class.isAssignableFrom(customDataLoader)) {
                throw new RuntimeException("customDataLoader must be sub class of  ICommon.IDataLoader");
            }
            this.customDataLoader = customDataLoader;
            return this;
        }

        /**
         * Sets current max count.
         *
         * @param currentMaxCount the current max count
         * @return this builder
         */
        public Builder<T> setCurrentMaxCount(int currentMaxCount) {
            this.currentMaxCount = currentMaxCount;
            return this;
        }

        /**
         * Sets process.
         *
         * @param process the process
         * @return this builder
         */
        public Builder<T> setProcess(ICommonProcess process) {
            // Not parceled or serialized, and transient in RouteConfig: the process is lost when
            // the config crosses a Parcel. linkTo then creates a new one from the click process
            // class.
            this.process = process;
            return this;
        }

        /**
         * Sets listener.
         *
         * @param listener the listener
         * @return this builder
         */
        public Builder<T> setListener(ICommonListener listener) {
            // The listener is transient and not parceled, so a config rebuilt from a Parcel or a
            // stream has no listener.
            this.listener = listener;
            return this;
        }

        /**
         * Sets is selected.
         *
         * @param selected the is selected
         * @return this builder
         */
        public Builder<T> setSelected(boolean selected) {
            this.isSelected = selected;
            return this;
        }

        /**
         * Sets header data.
         *
         * @param headerData the header data
         * @return this builder
         */
        public Builder<T> setHeaderData(BaseHeaderModel headerData) {
            this.headerData = headerData;
            return this;
        }

        /**
         * Sets footer data.
         *
         * @param footerData the footer data
         * @return this builder
         */
        public Builder<T> setFooterData(ICommon.IBaseEntity footerData) {
            this.footerData = footerData;
            return this;
        }

        /**
         * Sets empty data.
         *
         * @param emptyData the empty data
         * @return this builder
         */
        public Builder<T> setEmptyData(ICommon.IBaseEntity emptyData) {
            this.emptyData = emptyData;
            return this;
        }

        /**
         * Sets selected data model.
         *
         * @param selectedDataModel the selected data model
         * @return this builder
         */
        public Builder<T> setSelectedDataModel(SelectedDataModel selectedDataModel) {
            this.selectedDataModel = selectedDataModel;
            return this;
        }

        /**
         * Sets item data list.
         *
         * @param itemDataList the item data list
         * @return this builder
         */
        public Builder<T> setItemDataList(List<ICommon.IBaseEntity> itemDataList) {
            // The list is kept by reference, so later changes to it show up in the built config
            // until that config is parceled.
            this.itemDataList = itemDataList;
            return this;
        }

        /**
         * Sets only use local data.
         *
         * @param onlyUseLocalData the only use local data
         * @return this builder
         */
        public Builder<T> setOnlyUseLocalData(boolean onlyUseLocalData) {
            this.onlyUseLocalData = onlyUseLocalData;
            return this;
        }

        /**
         * Sets use default click listener.
         *
         * @param useDefaultClickListener the use default click listener
         * @return this builder
         */
        public Builder<T> setUseDefaultClickListener(boolean useDefaultClickListener) {
            this.isUseDefaultClickListener = useDefaultClickListener;
            return this;
        }

        /**
         * Sets use list view divider line.
         *
         * @param useListViewDividerLine the use list view divider line
         * @return this builder
         */
        public Builder<T> setUseListViewDividerLine(boolean useListViewDividerLine) {
            this.isUseListViewDividerLine = useListViewDividerLine;
            return this;
        }

        /**
         * Sets update header data cls.
         *
         * @param updateHeaderDataCls the update header data cls
         * @return this builder
         */
        public Builder<T> setUpdateHeaderDataCls(Class updateHeaderDataCls) {
            this.updateHeaderDataCls = updateHeaderDataCls;
            return this;
        }

        /**
         * Sets update footer data cls.
         *
         * @param updateFooterDataCls the update footer data cls
         * @return this builder
         */
        public Builder<T> setUpdateFooterDataCls(Class updateFooterDataCls) {
            this.updateFooterDataCls = updateFooterDataCls;
            return this;
        }

        /**
         * Sets view delegate cls. Only sub classes of {@link BaseViewDelegate} are accepted.
         *
         * @param viewDelegateCls the view delegate cls
         * @return this builder
         */
        public Builder<T> setViewDelegateCls(@NonNull Class viewDelegateCls) {
            // Throws before the field is assigned, so a rejected class leaves any earlier value in
            // place.
            if (!BaseViewDelegate.class.isAssignableFrom(viewDelegateCls)) {
                throw new RuntimeException("viewDelegateCls must be sub class of BaseView");
            }
            this.viewDelegateCls = viewDelegateCls;
            return this;
        }

        /**
         * Sets args.
         *
         * @param args the {@link Intent} <br/>As : <br/>
         *             @sample
         *                          Intent intent = new Intent();
         *                          intent.putExtra(key,val);
         *                          setArgs(intent);
         *                          .......
         * @return this builder
         */
        public Builder<T> setArgs(Intent args) {
            // The Intent is stored by reference, so later putExtra calls on it also change the
            // built config.
            this.args = args;
            return this;
        }

        /**
         * Sets user child fragment manager.
         *
         * @param userChildFragmentManager the user child fragment manager
         * @return this builder
         */
        public Builder<T> setUserChildFragmentManager(int userChildFragmentManager) {
            this.userChildFragmentManager = userChildFragmentManager;
            return this;
        }

        /**
         * Sets refresh view bottom margin.
         *
         * @param refreshViewBottomMargin the refresh view bottom margin
         * @return this builder
         */
        public Builder<T> setRefreshViewBottomMargin(int refreshViewBottomMargin) {
            this.refreshViewBottomMargin = refreshViewBottomMargin;
            return this;
        }

        /**
         * Sets is use fragment, 1 means use fragment.
         *
         * @param useFragment the use fragment
         * @return this builder
         */
        public Builder<T> setUseFragment(int useFragment) {
            // Only 1 makes RouteConfig.isUseFragment() return true.
            this.isUseFragment = useFragment;
            return this;
        }

        /**
         * Sets layout manager type.
         *
         * @param layoutManagerType the layout manager type
         * @return this builder
         */
        public Builder<T> setLayoutManagerType(int layoutManagerType) {
            this.layoutManagerType = layoutManagerType;
            return this;
        }

        /**
         * Sets layout manager span count.
         *
         * @param layoutManagerSpanCount the layout manager span count
         * @return this builder
         */
        public Builder<T> setLayoutManagerSpanCount(int layoutManagerSpanCount) {
            this.layoutManagerSpanCount = layoutManagerSpanCount;
            return this;
        }

        /**
         * Sets layout manager orientation.
         *
         * @param layoutManagerOrientation the layout manager orientation
         * @return this builder
         */
        public Builder<T> setLayoutManagerOrientation(int layoutManagerOrientation) {
            this.layoutManagerOrientation = layoutManagerOrientation;
            return this;
        }

        /**
         * Sets data cls, returned by {@link RouteConfig#getDataCls()}.
         *
         * @param dataCls the data cls
         * @return this builder
         */
        public Builder<T> setDataCls(Class dataCls) {
            this.dataCls = dataCls;
            return this;
        }

        /**
         * @see RouteConfig#getEnterAnim()
         */
        public Builder<T> setEnterAnim(int enterAnim) {
            this.enterAnim = enterAnim;
            return this;
        }

        /**
         * @see RouteConfig#getExitAnim()
         */
        public Builder<T> setExitAnim(int exitAnim) {
            this.exitAnim = exitAnim;
            return this;
        }

        /**
         * Sets span size lookup cls.
         *
         * @param spanSizeLookupCls the span size lookup cls
         * @return this builder
         */
        public Builder<T> setSpanSizeLookupCls(Class spanSizeLookupCls) {
            this.spanSizeLookupCls = spanSizeLookupCls;
            return this;
        }

        /**
         * Sets {@link TabViewPagerProperty}.
         *
         * @param tabViewPagerProperty the tab view pager property
         * @return this builder
         */
        public Builder<T> setTabViewPagerProperty(TabViewPagerProperty tabViewPagerProperty) {
            this.tabViewPagerProperty = tabViewPagerProperty;
            return this;
        }

        /**
         * Sets divider line height.
         *
         * @param dividerLineHeight the divider line height
         * @return this builder
         */
        public Builder<T> setDividerLineHeight(int dividerLineHeight) {
            this.dividerLineHeight = dividerLineHeight;
            return this;
        }

        /**
         * Sets request data callback cls.
         *
         * @param requestDataCallback the request data callback cls
         * @return this builder
         */
        public Builder<T> setRequestDataCallback(Class requestDataCallback) {
            this.requestDataCallback = requestDataCallback;
            return this;
        }

        /**
         * Build RouteConfig.
         * <br/>To create an RouteConfig object.
         *
         * @return the route config
         */
        public RouteConfig<T> build() {
            // The config keeps the builder's references rather than copies. Calling
            // addItemViewDelegateCls, or any link setter such as setApi, on this builder after
            // build() also changes every config already built from it.
            return new RouteConfig<T>(this);
        }
    }

}
