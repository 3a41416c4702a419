/*
 * Groups the shared contracts of this package. IBaseEntity covers list data with a view-type
 * string and a selection status. ViewDelegate is the pluggable page logic that CommonActivity
 * drives. ViewTypeConfig numbers view types and provides predicates over them, and Mode names the
 * pull-to-refresh directions. Most interface methods have defaults, so implementers override only
 * what they use. ViewDelegate requires only init, createLayoutView, initView, onBackPressed,
 * onNewIntent, finish(boolean) and getBackgroundResId.
 */
package com.jallenia.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;
import java.util.List;

public interface ICommon {
    interface ResponseCallback {
         /**
          * Both arguments are nullable, and implementations must handle either one being absent.
          */
         void onResponse(@Nullable SimpleResponse simpleResponse, @Nullable IBaseEntity entity);
    }

    interface Marker {
    }

    interface IBaseEntity extends Serializable {

        /**
         * Status values for getStatus and setStatus, limited to these three by
         * EntityTagAnnotation.
         */
        int STATUS_NORMAL = 0;
        int STATUS_SELECTED = 1;
        int STATUS_DISABLE = 2;
        @IntDef(value = {STATUS_NORMAL, STATUS_SELECTED, STATUS_DISABLE})
        @interface EntityTagAnnotation{}

        /**
         * By default an entity has an empty view type, STATUS_NORMAL and no link. setStatus
         * ignores its argument unless it is overridden, so getStatus keeps returning
         * STATUS_NORMAL.
         */
        default
        String getItemViewType() {
            return "";
        }

        default
        int getStatus() {
            return STATUS_NORMAL;
        }

        default
        void setStatus(int status) {
        }

        default
        LinkEntity<IBaseEntity> getLink() {
            return null;
        }
    }
    interface ICommonItemEntity extends IBaseEntity{
        String ITEM_VIEW_TYPE_HEADER = "header";
        String ITEM_VIEW_TYPE_FOOTER = "footer";
        String ITEM_VIEW_TYPE_ITEM = "itemView";
        String ITEM_VIEW_TYPE_EMPTY = "empty";

        /**
         * The view type becomes "itemView". Because setItemViewType is a no-op by default, the
         * header, footer and empty values take effect only where an implementer stores and returns
         * them.
         */
        @Override
        default String getItemViewType() {
            return ITEM_VIEW_TYPE_ITEM;
        }

        default List<PicUrl> getImages() {
            return null;
        }

        @NonNull
        String getLeftTitle();

        @NonNull
        String getLeftSubTitle();

        @NonNull
        String getRightTitle();

        @NonNull
        String getRightSubTitle();

        @NonNull
        PicUrl getLeftIconPicUrl();

        default void setItemViewType(String itemViewType){}
    }

    interface RouteLauncher<T> {
        void launch(Context context, @NonNull RouteConfig<T> link);

        void launch(Fragment fragment, @NonNull RouteConfig<T> link);
    }

    /**
     * onIntent and startActivityForResult do nothing by default, so a host must override them for
     * those calls to have any effect.
     */
    interface FragmentHost {

        boolean getUserVisibleHint();

        default
        void onIntent(Intent intent) {
        }

        default
        void startActivityForResult(Intent intent, int requestCode) {
        }
    }

    interface Refreshable {
        void refresh(View layout);
    }
    interface PageAdapterFactory<T> {
        ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory items,List<Fragment> resList);

        ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory item,T dataLink);
    }
    interface ViewTypeConfig<T extends BaseViewModel> {
        int TYPE_MAIN = 0;
        int TYPE_SECONDARY = 1;
        int TYPE_TERTIARY = 2;
        int TYPE_PRIMARY = 3;

        @IntDef(value = {TYPE_MAIN, TYPE_SECONDARY, TYPE_TERTIARY, TYPE_PRIMARY})
        @interface ViewTypeAnnotation {
        }

        /**
         * isMainType is true for 0 and 1, isSecondaryType for 2, isTertiaryType for 3, and
         * isPrimaryType only for 0. BaseViewModel.request enables caching from isPrimaryType.
         */
        static boolean isMainType(int type) {
            return type == TYPE_MAIN || type == TYPE_SECONDARY;
        }

        static boolean isSecondaryType(int type) {
            return type == TYPE_TERTIARY;
        }

        static boolean isTertiaryType(int type) {
            return type == TYPE_PRIMARY;
        }

        static boolean isPrimaryType(int type) {
            return type == TYPE_MAIN;
        }

        void init(Context context, @ViewTypeAnnotation int viewType, String aid, RouteConfig extra, T viewModel);
    }
    /**
     * 下拉刷新的拖拽模式
     */
    enum Mode {
        /**
         * 禁用所有的拖拽效果
         */
        DISABLED(0x0),

        /**
         * 仅仅允许从下到上的拖动.
         */
        PULL_FROM_START(0x1),

        /**
         * 仅仅允许从上到下的拖动
         */
        PULL_FROM_END(0x2),

        /**
         * 允许双向拖动
         */
        BOTH(0x3),

        /**
         * Disables Interactions, but allows the Refreshing state to be triggered manually
         */
        MANUAL_REFRESH_ONLY(0x4);

        /**
         * Alternate names that point to PULL_FROM_START and PULL_FROM_END.
         */
        public static Mode PULL_DOWN_TO_REFRESH = Mode.PULL_FROM_START;
        public static Mode PULL_UP_TO_REFRESH = Mode.PULL_FROM_END;

        /**
         * Maps an int to a specific mode. This is needed when Mode is stored in an XML attribute
         *
         * @param modeInt - int to map a Mode to
         * @return Mode that modeInt maps to 映射为
         */
        public static Mode mapIntToValue(int modeInt) {
            // Linear search over values(); an int that matches no mode falls back to
            // PULL_FROM_START. Example: 3 gives BOTH, and 7 gives PULL_FROM_START.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }

            // If not, return default
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        private int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        /**
         * @return true if the mode permits Pull-to-Refresh
         */
        boolean permitsPullToRefresh() {
            // False only for DISABLED and MANUAL_REFRESH_ONLY.
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        /**
         * @return true if this mode wants the Loading Layout Header to be shown
         */
        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * @return true if this mode wants the Loading Layout Footer to be shown
         */
        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY shows the footer even though permitsPullToRefresh is false for
            // it. DISABLED shows neither header nor footer.
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }
    /**
     * CommonActivity calls setSupportFragmentManager, init, createLayoutView and initView in that
     * order. It then forwards lifecycle, back, save/restore and activity-result calls.
     * onBackPressed returns whether the host may go back, getBackgroundResId is read only for
     * non-dialog windows, and CommonActivity.finish passes true to finish(boolean).
     */
    interface ViewDelegate<T extends ICommon.IBaseEntity> {
        void init(Context context, RouteConfig<T> link);

        default
        ViewGroup createRootView(Context context) {
            return null;
        }

        View createLayoutView(Context context, ViewGroup container);

        void initView(android.arch.lifecycle.LifecycleOwner ownerActivity, RouteConfig<ICommon.IBaseEntity> link, View contentView, Bundle savedInstanceState);

        default
        void setFragment(FragmentHost fragment) {
        }

        default
        void setSupportFragmentManager(FragmentManager fragmentManager) {
        }

        /**
         * Defaults to true; hosts that track visibility report it through setUserVisibleHint.
         */
        default
        boolean isVisibleToUser() {
            return true;
        }

        boolean onBackPressed();

        void onNewIntent(Intent intent);

        void finish(boolean oppositeWindowVisible);

        default
        void finish() {
        }

        default
        void onStart() {
        }

        default
        void onResume() {
        }

        default
        void onPause() {
        }

        default
        void onStop() {
        }

        default
        void onDestroy() {
        }

        default
        void onDestroyView() {
        }

        default
        void onAttach(Context context) {
        }

        default
        void onRestart() {
        }

        default
        void handleOnViewStateRestored(@Nullable Bundle savedInstanceState) {
        }

        default
        void handleOnSaveInstanceState(Bundle savedInstanceState) {
        }

        default
        void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        }

        int getBackgroundResId();

        default
        void setUserVisibleHint(boolean isVisibleToUser) {
        }

        default
        void refresh(View view) {
        }
    }
}
