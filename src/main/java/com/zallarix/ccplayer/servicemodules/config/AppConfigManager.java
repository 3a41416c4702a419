/*
 * Holds the app's single dynamic configuration and builds the main screen from it. loadConfig
 * reads a JSON config from the assets and merges in a disk-cached copy when the two versions
 * match. It then fills any still-empty item lists with built-in defaults and copies the default
 * lists into the "current" lists. The tab bar, tab fragments, me page and settings screens then
 * read those current lists. The fragment-class, title and drawable maps are filled once on first
 * use. saveIfDirty writes the config back to the same cache that loadConfig reads, but only while
 * the dirty flag is set.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.context.AppContext;
import app.net.ApiParams;
import app.prefs.UserPrefs;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.DiscoveryItem;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.HomeTabBarItem;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.MainTabBarView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallenia.arch.BaseFragment;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Eagerly created process-wide singleton that keeps all state in this one instance; its maps and
 * lists are plain collections with no synchronization.
 */
public class AppConfigManager {

    protected static final String TAG = "a";

    /**
     * Created at class load, so getInstance never returns null and needs no lazy locking.
     */
    private static AppConfigManager sInstance = new AppConfigManager();

    /**
     * Maps tab type to default title and is filled with the two maps below by
     * SettingKeys.fillTitles. getTabTitle uses it as the fallback when no current tab item
     * supplies a title.
     */
    ArrayMap<String, String> mTabTitleMap = new ArrayMap<>(6);

    /**
     * Maps tab type to drawable resource ids, read through getTabDrawableIds; a type without an
     * entry yields null.
     */
    private ArrayMap<String, Integer[]> mTabDrawableIds = new ArrayMap<>(6);

    /**
     * Maps tab type to fragment class; while it is empty, the three maps are treated as not yet
     * filled.
     */
    private ArrayMap<String, Class> mFragmentClasses = new ArrayMap<>(6);

    /**
     * Starts as an empty config so the getters can be called before loadConfig, which replaces it.
     */
    private AppDynamicConfig mConfig = new AppDynamicConfig();

    /**
     * Cleared after each save; saveIfDirty writes only while it is true.
     */
    private boolean mConfigDirty = false;

    /**
     * Clone of the config exactly as parsed from the assets, taken before disk data or defaults
     * are merged in. It is not updated when the asset cannot be read, so it stays null if that
     * happens on the first load.
     */
    private AppDynamicConfig mBackupConfig;

    private AppConfigManager() {

    }

    public static AppConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Fills the three maps lazily on the first call. loadConfig calls it at its end, so later
     * readers such as createFragment find a filled map.
     */
    ArrayMap<String, Class> getFragmentClasses() {

        if (mFragmentClasses.size() == 0) {
            initFragmentClasses();
        }

        return mFragmentClasses;
    }


    private void initFragmentClasses() {
        SettingKeys.fillTitles(mFragmentClasses, mTabTitleMap, mTabDrawableIds);
    }

    /**
     * Builds mConfig in a fixed order: asset file, disk cache, defaults, validation, then the
     * current lists. Each step relies on the earlier ones having run.
     */
    public void loadConfig() {

        // 加载assets中的config.json
        InputStream in = null;
        // A failure while opening, parsing or cloning falls back to an empty config, so the merge
        // below always has a config to work on.
        try {

            in = AppContext.getInstance2().getAssets2().open("config.json");
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            JsonReader reader = new JsonReader(inputStreamReader);
            Gson gson = new Gson();
            // Gson maps the JSON fields onto AppDynamicConfig; the clone on the next line keeps
            // this unmerged state as the backup.
            mConfig = gson.fromJson(reader, AppDynamicConfig.class);
            mBackupConfig = mConfig.clone();

        } catch (Exception e) {
            if (LogUtils.isErrorLogEnabled()) LogUtils.logError(AppConfigManager.class.getSimpleName(), e);
            mConfig = new AppDynamicConfig();
        } finally {
            // Closing in finally releases the asset stream on both the success and failure paths;
            // a failed close is ignored because the data has already been read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 加载硬盘数据
        AppDynamicConfig appDynamicConfig = null;

        // Throwable, not only Exception, is caught, so any error reading the cache just leaves
        // appDynamicConfig null and the asset config is used alone.
        try {
            appDynamicConfig = AppCache.getDynamicConfig();
        } catch (Throwable e) {
            if (LogUtils.isErrorLogEnabled()) LogUtils.logError(AppConfigManager.class.getSimpleName(), e);
        }

        // Guards the dereferences below in case parsing left no config object.
        if (mConfig == null) {
            mConfig = new AppDynamicConfig();
        }


        if (LogUtils.isDebugLogEnabled()) {
            LogUtils.logDebug(TAG, "config = " + appDynamicConfig + " gid = " + (appDynamicConfig == null ? 0 : appDynamicConfig.getGid()));
        }

        if (appDynamicConfig != null) {
            // Called on the cached copy before any of its values are merged into mConfig.
            appDynamicConfig.initImageUrls();
        }

        // 版本相同时才使用磁盘数据更新配置
        if (appDynamicConfig != null) {

            // Cached values replace asset values only when both version strings are equal
            // (TextUtils.equals also treats two nulls as equal). For example, asset version "3"
            // with cached version "2" keeps the asset values.
            if (TextUtils.equals(mConfig.getVersion(), appDynamicConfig.getVersion())) {
                mConfig.setGid(appDynamicConfig.getGid());
                mConfig.setIsMainApp(appDynamicConfig.getIsMainApp());
                mConfig.updateConfigByConfig(appDynamicConfig);
            }
            // The clear-cache flag is taken from the cache whatever its version. Without a cache
            // it comes from UserPrefs, which setClearCache keeps in step.
            mConfig.setClearCache(appDynamicConfig.getClearCache());

        } else {
            mConfig.setClearCache(UserPrefs.getClearApiDataCache());
        }

        // Defaults go only into lists that are still empty after the merge, so items from the
        // asset or the cache take precedence.
        fillDefaultItems(mConfig);

        // Runs after the defaults are filled, so default tab items are checked as well before they
        // become current.
        mConfig.checkTabItemsValidation();

        // On every load the current lists are reset from the default lists; the tab and me-page
        // getters below read only the current ones.
        mConfig.setCurrentTabBarItems(mConfig.getDefaultTabItems());
        mConfig.setCurrentMeTabItems(mConfig.getDefaultMeTabItems());
        mConfig.setCurrentMeItems(mConfig.getDefaultMeItems());
        mConfig.setCurrentUserItems(mConfig.getDefaultUserTabItems());

        // 初始化Fragment类与标题映射
        getFragmentClasses();
    }


    /**
     * Returns the asset-only snapshot; it is null if the asset could not be parsed on the first
     * load.
     */
    AppDynamicConfig getBackupConfig() {
        return mBackupConfig;
    }

    /**
     * Each filler is independent and returns early when its list already has entries.
     */
    private void fillDefaultItems(AppDynamicConfig curConfig) {
        fillDefaultTabItems(curConfig);
        fillDefaultMeTabItems(curConfig);
        fillDefaultMeItems(curConfig);
        fillShareItems(curConfig);
        fillDefaultUserTabItems(curConfig);
        fillSettingItems(curConfig);
        fillAccountSafeItems(curConfig);
        fillCommonFunctionItems(curConfig);
        fillNewMsgNotificationItems(curConfig);
    }

    /**
     * Builds five items: three switches and two dividers. Titles are taken by position from the
     * new_msg_notification_items array, which therefore needs at least five entries.
     */
    private void fillNewMsgNotificationItems(AppDynamicConfig curConfig) {
        List<CommonSettingItem> newMsgNotificationItems = curConfig.getNewMsgNotificationItems();
        if (newMsgNotificationItems.size() > 0) {
            return;
        }

        String[] ids = new String[]{"receiverNewMsgNotification", "divider", "voice", "vibration", "divider"};
        String[] titles = AppContext.getInstance2().getResources2().getStringArray(R.array.new_msg_notification_items);

        for (int i = 0, length = ids.length; i < length; i++) {
            CommonSettingItem item = new CommonSettingItem(ids[i]);
            if (TextUtils.equals(item.getType(), "divider")) {
                item.setViewStyleType("divider");
            } else {
                item.setViewStyleType("switch");
            }

            item.setShowLeftImage(-1);
            item.setTitle(titles[i]);
            newMsgNotificationItems.add(item);
        }
    }

    /**
     * Builds eight entries split into three groups by dividers. checkUpdate, shakeFeedback and
     * clearCache get -1 for the indicator flag, and featureIntroduce gets a description text.
     */
    private void fillSettingItems(AppDynamicConfig curConfig) {
        List<CommonSettingItem> settingItems = curConfig.getSettingItems();
        if (settingItems.size() > 0) {
            return;
        }

        String[] ids = new String[]{"accountSafe", "newsNotification", "shakeFeedback", "divider",
                "checkUpdate", "featureIntroduce", "divider", "clearCache"};
        for (int i = 0, length = ids.length; i < length; i++) {
            CommonSettingItem item = new CommonSettingItem(ids[i]);
            boolean hideIndicator = TextUtils.equals(ids[i], "checkUpdate")
                    || TextUtils.equals(ids[i], "shakeFeedback")
                    || TextUtils.equals(ids[i], "clearCache");
            if (hideIndicator) {
                item.setIsShowIndicator(-1);
            }

            if (TextUtils.equals(ids[i], "featureIntroduce")) {
                item.setDesc("更新预告");
            }

            // The view style is chosen from item.getType(), while the indicator and description
            // checks above use the raw id.
            if (TextUtils.equals(item.getType(), "divider")) {
                item.setViewStyleType("divider");
            } else if (TextUtils.equals(item.getType(), "shakeFeedback")) {
                item.setViewStyleType("switch");
            }

            settingItems.add(item);
        }
    }

    /**
     * Adds phoneNumber and password separated by a divider, each with the left-image flag set to
     * -1.
     */
    private void fillAccountSafeItems(AppDynamicConfig curConfig) {
        List<CommonSettingItem> authenticationSettingItemsList = curConfig.getAccountSafeSettingItems();
        if (authenticationSettingItemsList.size() > 0) {
            return;
        }

        String[] authenticationIds = new String[]{"phoneNumber", "divider", "password"};

        for (int i = 0, length = authenticationIds.length; i < length; i++) {
            CommonSettingItem item = new CommonSettingItem(authenticationIds[i]);
            item.setShowLeftImage(-1);


            if (TextUtils.equals(item.getType(), "divider")) {
                item.setViewStyleType("divider");
            }


            authenticationSettingItemsList.add(item);
        }
    }

    /**
     * Adds two entries with no divider between them; autoPlayOnlyWifi is styled as a switch.
     */
    private void fillCommonFunctionItems(AppDynamicConfig curConfig) {
        List<CommonSettingItem> commonFunctionItems = curConfig.getCommonFunctionItems();
        if (commonFunctionItems.size() > 0) {
            return;
        }

        String[] commonFunctionIds = new String[]{"autoPlayOnlyWifi", "clearCache"};

        for (int i = 0, length = commonFunctionIds.length; i < length; i++) {
            CommonSettingItem item = new CommonSettingItem(commonFunctionIds[i]);
            item.setShowLeftImage(-1);

            if (TextUtils.equals(item.getType(), "divider")) {
                item.setViewStyleType("divider");
            } else if (TextUtils.equals(item.getType(), "autoPlayOnlyWifi")) {
                item.setViewStyleType("switch");
            }

            commonFunctionItems.add(item);
        }
    }

    /**
     * Titles and types come from two parallel string arrays chosen by ApiParams.isEnabled(). Item
     * i pairs titles[i] with types[i], so the types array must be at least as long as the titles
     * array.
     */
    private void fillDefaultTabItems(AppDynamicConfig curConfig) {
        List<HomeTabBarItem> tabItems = curConfig.getDefaultTabItems();
        if (tabItems.size() > 0) {
            return;
        }

        String[] titles = null;
        String[] types = null;

        if (ApiParams.isEnabled()) {
            titles = AppContext.getInstance2().getResources2().getStringArray(R.array.yx_main_tab_title);
            types = AppContext.getInstance2().getResources2().getStringArray(R.array.yx_main_tab_type);
        } else {
            titles = AppContext.getInstance2().getResources2().getStringArray(R.array.gl_main_tab_has_data);
            types = AppContext.getInstance2().getResources2().getStringArray(R.array.gl_main_tab_has_data_type);
        }

        for (int i = 0, length = titles.length; i < length; i++) {
            HomeTabBarItem item = new HomeTabBarItem();
            item.setTitle(titles[i]);
            item.setType(types[i]);
            tabItems.add(item);
        }
    }


    /**
     * 默认关注、粉丝
     */
    private void fillDefaultMeTabItems(AppDynamicConfig curConfig) {
        List<DiscoveryItem> tabItems = curConfig.getDefaultMeTabItems();
        if (tabItems.size() > 0) {
            return;
        }

        // The loop runs over the resource array but reads keys by the same index, so me_tabs may
        // hold at most two entries. The first entry is paired with concern and the second with
        // follower.
        String[] meTabs = AppContext.getInstance2().getResources2().getStringArray(R.array.me_tabs);
        String[] keys = {"concern", "follower"};
        for (int i = 0; i < meTabs.length; i++) {
            tabItems.add(new DiscoveryItem(keys[i], meTabs[i]));
        }
    }

    /**
     * Builds a fixed layout: dividers, post and comment entries, timeline and shareApp. The same
     * divider object is added at every divider position, so a change to one affects them all. The
     * list is also set as the current me list, which loadConfig sets again afterwards.
     */
    private void fillDefaultMeItems(AppDynamicConfig curConfig) {
        List<CommonSettingItem> defaultMeItems = curConfig.getDefaultMeItems();
        if (defaultMeItems.size() > 0) {
            return;
        }
        CommonSettingItem divider = new CommonSettingItem("divider");
        divider.setViewStyleType("divider");
        defaultMeItems.add(divider);
        defaultMeItems.add(divider);

        CommonSettingItem item = new CommonSettingItem("mypostitem");
        defaultMeItems.add(item);
        item = new CommonSettingItem("myarticlecomment");
        defaultMeItems.add(item);

        defaultMeItems.add(divider);
        defaultMeItems.add(divider);

        item = new CommonSettingItem("timeline");
        defaultMeItems.add(item);
        defaultMeItems.add(divider);
        defaultMeItems.add(new CommonSettingItem("shareApp"));
        curConfig.setCurrentMeItems(defaultMeItems);
    }

    /**
     * 用户页 帖子，评论，相册
     */
    private void fillDefaultUserTabItems(AppDynamicConfig curConfig) {
        // Adds three tabs in the order post, comment, album, each built with the single-argument
        // constructor.
        List<DiscoveryItem> userTabItems = curConfig.getDefaultUserTabItems();
        if (userTabItems.size() > 0) {
            return;
        }

        //列表标签名称
        DiscoveryItem userArticle = new DiscoveryItem("userPostItem");
        DiscoveryItem userComment = new DiscoveryItem("userComment");
        DiscoveryItem userAlbum = new DiscoveryItem("userAlbum");
        userTabItems.add(userArticle);
        userTabItems.add(userComment);
        userTabItems.add(userAlbum);
    }

    /**
     * Unlike the other fillers, this one accepts a null list and replaces it. Arrays.asList gives
     * a fixed-size list, so a later add or remove on it throws UnsupportedOperationException. Six
     * targets are set when ApiParams is enabled, four otherwise.
     */
    private void fillShareItems(AppDynamicConfig curConfig) {

        if (curConfig.getShareItems() != null && curConfig.getShareItems().size() > 0) {
            return;
        }

        curConfig.setShareItems(Arrays.asList(
                ApiParams.isEnabled() ? new String[]{"YXT", "YXF", "WXT", "WXF", "QQ", "WB"} : new String[]{"WXT", "WXF", "QQ", "WB"}));
    }

    /**
     * Delegates parsing and saving to AppDynamicConfig, passing the live config; this method does
     * not change mConfigDirty.
     */
    public void parseAndSaveConfig(String configContent) {
        AppDynamicConfig.parseConfigAndSave(configContent, mConfig);
    }

    /**
     * Writes the whole config to the cache that loadConfig reads next time, then clears the flag
     * so a second call writes nothing.
     */
    public void saveIfDirty() {
        if (mConfigDirty) {
            AppCache.saveDynamicConfig(mConfig);
            mConfigDirty = false;
        }
    }

    /**
     * Tabs whose fragment cannot be created are removed from the current tab list itself, which
     * keeps that list and the returned fragments aligned by index. For example, [home, unknown,
     * me] with no class for unknown yields two fragments, and the list becomes [home, me].
     */
    public List<android.support.v4.app.Fragment> createTabFragments() {

        if (mConfig == null) {
            loadConfig();
        }

        List<android.support.v4.app.Fragment> fragments = new ArrayList<>(6);

        List<HomeTabBarItem> tabBarItems = mConfig.getCurrentTabBarItems();
        // The index advances only when a fragment is added, because after a removal the next item
        // has shifted into slot i.
        for (int i = 0; i < tabBarItems.size(); ) {
            HomeTabBarItem item = mConfig.getCurrentTabBarItems().get(i);
            android.support.v4.app.Fragment fragment = createFragment(item, tabBarItems);
            if (fragment == null) {
                tabBarItems.remove(item);
            } else {
                fragments.add(fragment);
                i++;
            }
        }

        return fragments;
    }

    public android.support.v4.app.Fragment createFragment(HomeTabBarItem item, List<HomeTabBarItem> tabBarItems) {
        android.support.v4.app.Fragment fragment = null;
        try {
            // Reads mFragmentClasses directly, so the maps must already be filled (loadConfig does
            // this); an unknown type gives a null fragment.
            Class clazz = mFragmentClasses.get(item.getType());
            if (clazz != null) {
                // newInstance needs an accessible no-argument constructor; any failure or bad cast
                // is logged and reported as null.
                fragment = (android.support.v4.app.Fragment) clazz.newInstance();
            }
        } catch (Exception e) {
            if (LogUtils.isErrorLogEnabled()) LogUtils.logError(AppConfigManager.class.getSimpleName(), e);
        }

        return fragment;
    }

    public MainTabBarView createTabBarView(Context context) {
        MainTabBarView mainTabBarView = new MainTabBarView(context);
        bindTabBarView(context, mainTabBarView);

        return mainTabBarView;
    }

    /**
     * The fixed height from main_tab_view_height is applied only when ApiParams.isRelease() is
     * true; otherwise the view keeps its own layout params.
     */
    public void bindTabBarView(Context context, MainTabBarView tabBarView) {
        tabBarView.setTabItems(mConfig.getCurrentTabBarItems());
        if (ApiParams.isRelease()) {
            tabBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.main_tab_view_height)));
        }
    }

    public Integer[] getTabDrawableIds(String type) {
        return mTabDrawableIds.get(type);
    }

    public int getMeTabIndex() {
        return getTabIndex("me");
    }

    /**
     * Returns the position in the current tab list, which createTabFragments may have shortened,
     * so it matches the fragment index; -1 when the type is absent.
     */
    public int getTabIndex(String tabType) {
        return indexOfType(tabType, mConfig.getCurrentTabBarItems());
    }

    /**
     * Linear scan that returns the first match; -1 for a null list or no match.
     */
    private int indexOfType(String type, List<HomeTabBarItem> tabItems) {

        if (tabItems == null) {
            return -1;
        }

        for (int i = 0, count = tabItems.size(); i < count; i++) {
            HomeTabBarItem item = tabItems.get(i);
            if (TextUtils.equals(item.getType(), type)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Int flags such as this one count as true only when exactly 1; 0, 2 or any other value reads
     * as false.
     */
    public boolean isSocketEnabled() {
        return mConfig.getSocketEnabled() == 1;
    }

    public String getLaunchVideo() {
        return mConfig.getLaunchVideo();
    }

    public int getGid() {
        return mConfig.getGid();
    }

    public int getNavigationBgColor() {
        return mConfig.getNavigationBgColor();
    }

    public int getTitleBarTextColor() {
        return mConfig.getTitleBarTextColor();
    }

    public int getTitleBarIconColor() {
        return mConfig.getTitleBarIconColor();
    }

    public int getDefaultMainTabBackgroundColor() {
        return mConfig.getDefaultMainTabBackgroundColor();
    }

    public int getThemeColor() {
        return mConfig.getThemeColor();
    }

    /**
     * Computed on each call by passing the theme color and 0.8f to ColorUtils.darken, so it
     * follows any theme change without being stored.
     */
    public int getDarkThemeColor() {
        return ColorUtils.darken(getThemeColor(), 0.8f);
    }

    public boolean isWeiXinLoginEnabled() {
        return mConfig.getWeiXinLoginEnabled() == 1;
    }

    public boolean isQQLoginEnabled() {
        return mConfig.getQQLoginEnabled() == 1;
    }

    /**
     * Returns a new list on each call, with titles in current tab order.
     */
    public ArrayList<String> getCurrentTabTitles() {
        ArrayList<String> titles = new ArrayList<>();

        for (HomeTabBarItem item : mConfig.getCurrentTabBarItems()) {
            titles.add(item.getTitle());
        }

        return titles;
    }

    /**
     * The index must lie within the current tab list, or get throws IndexOutOfBoundsException. The
     * type "video" is reported as "sp_page"; any other type is returned unchanged.
     */
    public String getPageType(int index) {
        return mapPageType(mConfig.getCurrentTabBarItems().get(index).getType());
    }

    private String mapPageType(String type) {
        if ("video".equals(type)) {
            return "sp_page";
        }

        return type;
    }

    private List<CommonSettingAdapter.CommonSettingItem> getCurrentMeItems() {
        return mConfig.getCurrentMeItems();
    }


    public void setCurrentMeItems(List<CommonSettingItem> items) {
        mConfig.setCurrentMeItems(items);

    }

    public List<HomeTabBarItem> getCurrentTabBarItems() {
        return mConfig.getCurrentTabBarItems();
    }

    public boolean isArticleCommentEnabled() {

        return mConfig.enableArticleComment();
    }

    /**
     * Finds the map key for the fragment's exact class, so subclasses do not match. It starts from
     * that key's default title and replaces it with the title of the last current tab of that
     * type, returning "" when none is found.
     */
    public String getTabTitle(BaseFragment fragment) {
        String key = "";

        for (int i = 0, count = mFragmentClasses.size(); i < count; i++) {
            if (fragment.getClass() == mFragmentClasses.valueAt(i)) {
                key = mFragmentClasses.keyAt(i);
                break;
            }
        }

        List<HomeTabBarItem> tabBarItem = mConfig.getCurrentTabBarItems();
        if (tabBarItem == null) {
            return "";
        }

        int count = tabBarItem.size();
        String title = mTabTitleMap.get(key);
        for (int i = 0; i < count; i++) {
            HomeTabBarItem item = tabBarItem.get(i);
            if (TextUtils.equals(item.getType(), key)) {
                title = item.getTitle();
            }
        }

        return title != null ? title : "";
    }

    public boolean isUnsupported() {
        return false;
    }

    /**
     * Also returns false when mConfig is null.
     */
    public boolean hasSetting() {
        return mConfig != null && mConfig.hasSetting();
    }

    public List<CommonSettingAdapter.CommonSettingItem> getListItems(int listType) {
        return mConfig.getListItems(listType);
    }

    /**
     * Always false when ApiParams.isEnabled(); otherwise the index must be valid for the current
     * tab list.
     */
    public boolean isDiscoveryTab(int index) {

        List<HomeTabBarItem> tabItems = mConfig.getCurrentTabBarItems();

        return !ApiParams.isEnabled() && TextUtils.equals(tabItems.get(index).getType(), "discovery");
    }

    public String getThirdShareUrl() {
        return mConfig.getThirdShareUrl();
    }

    /**
     * Removes entries in place from the current me-tab list, so the filtering persists for later
     * callers. The index advances only when an entry is kept.
     */
    public List<DiscoveryItem> getFilteredMeTabItems() {
        List<DiscoveryItem> tabItems = mConfig.getCurrentMeTabItems();
        for (int i = 0; i < tabItems.size(); ) {
            boolean remove = (!isArticleCommentEnabled() && TextUtils.equals(tabItems.get(i).getType(), "myarticlecomment"))
                    || isSocketEnabled();

            if (remove) {
                tabItems.remove(i);
            } else {
                i++;
            }
        }

        return tabItems;
    }

    public int getSchemaVersion() {
        return 1;
    }

    public AppDynamicConfig.ThirdShareInfo getThirdShareInfo() {
        return mConfig.getThirdShareInfo();
    }

    public boolean isIntegrationEnabled() {
        return mConfig.getIntegrationEnabled() == 1;
    }

    public boolean isCanFullScreen() {
        return mConfig.getCanFullScreen() == 1;
    }

    public boolean isMainApp() {
        return mConfig.isMainApp();
    }

    boolean isHomeTabCanChange() {
        return mConfig.getHomeTabCanChange() == 1;
    }


    /**
     * Unlike the other int flags, any positive value counts as true.
     */
    public boolean hasH5Process() {
        return mConfig.getHasH5Process() > 0;
    }

    /**
     * Returns an empty list rather than null when no config is set.
     */
    public List<String> getScreenshotDirs() {
        if (mConfig == null) {
            return new ArrayList<>();
        }
        return mConfig.getScreenshotDirs();
    }

    public boolean hasUnusedMeItems() {
        List<CommonSettingItem> items = getCurrentMeItems();

        for (int i = 0; i < items.size(); i++) {
            items.get(i);
        }

        return false;
    }

    public boolean isMaqueeEnabled() {
        return mConfig.getMaqueeEnabled() == 1;
    }

    public String getSearchUrl(String type) {
        return mConfig.getSearchUrl(type);
    }

    public boolean isClearCache() {
        return mConfig.getClearCache() == 1;
    }

    /**
     * Stores the flag in both the config and UserPrefs; loadConfig falls back to the UserPrefs
     * value when there is no disk cache.
     */
    public void setClearCache(int clearCache) {
        mConfig.setClearCache(clearCache);
        UserPrefs.setClearApiDataCache(clearCache);
    }

    public List<CommonSettingItem> getSettingItems() {
        return mConfig.getSettingItems();
    }

    public List<CommonSettingItem> getAccountSafeSettingItems() {
        return mConfig.getAccountSafeSettingItems();
    }

    public List<CommonSettingItem> getCommonFunctionItems() {
        return mConfig.getCommonFunctionItems();
    }

    public List<CommonSettingItem> getAuthenticationSettingItems() {
        return mConfig.getAuthenticationSettingItems();
    }
}
