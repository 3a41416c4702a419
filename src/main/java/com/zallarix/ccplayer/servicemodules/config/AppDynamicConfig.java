/*
 * Holds the server-driven app configuration. Gson fills it from JSON whose keys match the KEY_
 * constants, and the constructor supplies defaults for anything absent. parseConfigAndSave reads a
 * JSON string twice: once as a JSONObject, only to test which keys are present, and once through
 * Gson into a throwaway instance. It then copies just the present keys onto the caller's config,
 * moves a set of fields into a fresh instance and passes that to AppCache. Colors are kept as
 * strings and turned into ints on each read, with a fallback. The "current" lists are separate
 * from the server's "default" lists and are refilled in place, and tab lists are pruned against
 * the fragment classes AppConfigManager reports.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.zallarix.util.AppUtils;
import com.zallarix.util.cache.AppCache;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.models.RedPoint;
import com.jallenia.utils.LogUtils;
import app.net.ApiParams;
import app.context.AppContext;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serializable so AppCache can store it and Cloneable for clone, which rebuilds only some of the
 * list fields.
 */
public class AppDynamicConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = -7728948057056221018L;

    /**
     * Used by the constructor and by getPollInterval whenever the stored interval is 0.
     */
    private static final int POLL_INTERVAL = 60;

    //Key 命名 区分大小写 服务器接口保持一致

    //配置
    private static final String KEY_SETTINGS = "settingItems";

    /**
     * 账号安全
     */
    private static final String KEY_ACCOUNT_SAFE_SETTINGS = "accountSafeItems";

    /**
     * The key strings must match the server's JSON exactly, case included, because
     * parseConfigAndSave tests them with JSONObject.has before copying the matching field.
     */
    private static final String KEY_COMMON_FUNCTION = "commonFunctionItems";

    /**
     * 新消息提醒设置
     */
    private static final String KEY_NEW_MSG_NOTIFICATION_ITEMS = "msgNotificationItems";

    /**
     * The server key is "authentication", although the field it feeds holds a list of setting
     * items.
     */
    private static final String KEY_AUTHENTICATION_SETTINGS = "authentication";

    //是否开启文章评论
    private static final String KEY_ENABLE_ARTICLE_COMMENT = "enableArticleComment";

    //是否支持全屏
    private static final String KEY_CAN_FULL_SCREEN = "canFullScreen";
    private static final String KEY_SEARCH = "search";
    private static final String KEY_LAUNCH_VIDEO = "launchVideo";
    /**
     * HOME_TAB_CAN_CHANGE has no KEY_ prefix but is used exactly like the other keys, both in the
     * annotation and in the has() check.
     */
    private static final String KEY_HB_NORMAL_TIPS = "hbNormalTips";
    private static final String HOME_TAB_CAN_CHANGE = "homeTabCanChange";
    private static final String KEY_HB_LZ_TIPS = "hbLzTips";
    private static final String KEY_DISCOVERY_ITEMS = "discoveryItems";
    //我的 列表类型
    private static final String KEY_ME_ITEMS = "meItems";
    //我的 tab items
    private static final String KEY_ME_TAB_ITEMS = "meTabItems";
    private static final String KEY_USER_ITEMS = "userItems";

    private static final String KEY_SHOW_FEED_IN_DISCOVERY = "showFeedInDiscovery";
    private static final String KEY_NAVIGATION_BACKGROUND_COLOR = "navigationBackgroundColor";

    private static final String KEY_POLL_INTERVAL = "pollInterval";
    private static final String KEY_WX_LOGIN_ENABLED = "wxloginEnabled";
    private static final String KEY_QQ_LOGIN_ENABLED = "qqLoginEnabled";
    //G码
    private static final String KEY_G_CODE = "gCode";
    /**
     * A gid of 0 read under this key never overwrites an existing value, because setGid ignores 0.
     */
    private static final String KEY_G_ID = "gid";
    private static final String KEY_VERSION = "version";
    private static final String KEY_THEME_COLOR = "themeColor";
    private static final String KEY_THIRD_SHARE_URL = "thirdShareUrl";
    private static final String KEY_SHARE_ITEMS = "shareItems";
    private static final String KEY_THIRD_SHARE_INFO = "thirdShareInfo";
    private static final String KEY_IS_SUPPORT_NATIVE_PANORAMA = "isSupportNativePanorama";
    private static final String KEY_MARQUEE_ENABLED = "marqueeEnabled";
    private static final String KEY_INTERVAL_UPLOAD_EVENTS = "intervalUploadEvents";
    private static final String KEY_CLEAR_CACHE = "clearCache";

    /**
     * Only Gson assigns this field; parseConfigAndSave does not transfer it onto the merged
     * config, and there is no setter.
     */
    @SerializedName("hasH5Process")
    private int mHasH5Process;

    //截屏目录
    @SerializedName(KEY_SCREENSHOT_DIRS)
    private List<String> mScreenshotDirs = new ArrayList<>();
    /**
     * The annotation above refers to this constant before its declaration, which Java allows
     * because it is a compile-time constant.
     */
    private static final String KEY_SCREENSHOT_DIRS = "screenshotDirs";

    //区分是否是主站服务
    @SerializedName("isMainApp")
    private int mIsMainApp = 1;

    //是否支持全面屏
    @SerializedName(KEY_CAN_FULL_SCREEN)
    private int mCanFullScreen;

    /**
     * Copied by parseConfigAndSave only when the JSON has the thirdShareUrl key.
     */
    @SerializedName(KEY_THIRD_SHARE_URL)
    private String mThirdShareUrl;

    //QQ登录
    @SerializedName(value = "qqloginEnabled", alternate = "qqLoginEnabled")
    private int mQQLoginEnabled;

    //gid
    @SerializedName(KEY_G_ID)
    private int mGid;

    //gname.
    @SerializedName("gName")
    private String mGName;

    /**
     * Replaced in parseConfigAndSave only when the gCode key is present, so a missing key keeps
     * the previous code.
     */
    @SerializedName(KEY_G_CODE)
    private String mGCode;

    //启动video地址
    @SerializedName(KEY_LAUNCH_VIDEO)
    private String mLaunchVideo;

    //socketEnabled
    @SerializedName("socketEnabled")
    private int mSocketEnabled = 1;

    //分享列表
    @SerializedName(KEY_SHARE_ITEMS)
    private List<String> mShareItems;

    @SerializedName(KEY_VERSION)
    private String mVersion;

    //整体颜色色值
    @SerializedName(KEY_THEME_COLOR)
    private String mThemeColor;

    //搜索
    @SerializedName(KEY_SEARCH)
    private List<SearchMap> mSearchMapList;

    //是否在社群中显示集合
    @SerializedName("communitygatherenabled")
    private int mCommunityGatherEnabled;

    /**
     * The literal key "discoveryItemsNew" is the one both Gson and the has() check in
     * parseConfigAndSave use.
     */
    @SerializedName("discoveryItemsNew")
    private List<CommonSettingAdapter.CommonSettingItem> mDiscoveryItems;

    //我的 列表类型
    @SerializedName("meItemsNew")
    private List<CommonSettingAdapter.CommonSettingItem> mDefaultMeItems;

    //当前的列表数据
    private List<CommonSettingAdapter.CommonSettingItem> mCurrentMeItems;

    /**
     * Gson reads either meTabItems or meHeaderItems, but parseConfigAndSave merges the list only
     * when the JSON contains meTabItems.
     */
    @SerializedName(value = KEY_ME_TAB_ITEMS, alternate = "meHeaderItems")
    private List<DiscoveryItem> mDefaultMeTabItems;

    //当前的列表数据
    private List<DiscoveryItem> mCurrentMeTabItems;

    /**
     * Server list of user tab items. It is replaced in updateConfigByConfig only by a non-empty
     * list, while the current copy lives in mCurrentUserTabItems.
     */
    @SerializedName(KEY_USER_ITEMS)
    private List<DiscoveryItem> mDefaultUserTabItems;

    /**
     * Filled only through setCurrentUserItems, which replaces the contents in place and ignores
     * null or empty input.
     */
    private List<DiscoveryItem> mCurrentUserTabItems;

    //用户中心家园类型
    @SerializedName("familyHomeItems")
    private List<DiscoveryItem> mFamilyHomeTabItems;

    //用户中心兴趣类型
    @SerializedName("interestItems")
    private List<DiscoveryItem> mInterestItems;

    //导航栏背景颜色
    @SerializedName(KEY_NAVIGATION_BACKGROUND_COLOR)
    private String mNavigationBgColor;

    /**
     * This and the next two color strings are read through parseColor with their int defaults.
     * parseConfigAndSave does not merge them, so they change only when a whole object is
     * deserialized.
     */
    @SerializedName("titleBarTextColor")
    private String mTitleBarTextColor;

    @SerializedName("titleBarIconColor")
    private String mTitleBarIconColor;

    @SerializedName("mainTabBackgroundColor")
    private String mMainTabBackgroundColor;

    //tab 列表
    @SerializedName(value = "tabitems", alternate = "tabItems")
    private List<HomeTabBarItem> mDefaultTabItems;

    //当前的tab数据
    private List<HomeTabBarItem> mCurrentTabBarItems;

    //poll interval时间
    @SerializedName(KEY_POLL_INTERVAL)
    private int mPollInterval;

    /**
     * Gson accepts both spellings, but parseConfigAndSave copies the value only when the lowercase
     * wxloginEnabled key is present.
     */
    @SerializedName(value = KEY_WX_LOGIN_ENABLED, alternate = "wxLoginEnabled")
    private int mWeiXinLoginEnabled;

    //是否开启文章评论
    @SerializedName(KEY_ENABLE_ARTICLE_COMMENT)
    private int mEnableArticleComment;

    /**
     * Initialized here and again in the constructor, so the share text defaults exist whichever
     * path creates the object.
     */
    @SerializedName(KEY_THIRD_SHARE_INFO)
    private ThirdShareInfo mThirdShareInfo = new ThirdShareInfo();

    /**
     * Starts enabled (1); the server turns it off by sending integrationEnabled as 0.
     */
    @SerializedName("integrationEnabled")
    private int mIntegrationEnabled = 1; //积分开关

    //红包普通tips
    @SerializedName(KEY_HB_NORMAL_TIPS)
    private String mHBNormalTips = "";

    @SerializedName(KEY_HB_LZ_TIPS)
    private String mHBLzTips = "";

    //首页可变tab 1 可以  0不可以
    @SerializedName(HOME_TAB_CAN_CHANGE)
    private int mHomeTabCanChange;

    /**
     * Copied by parseConfigAndSave under KEY_IS_SUPPORT_NATIVE_PANORAMA, which holds the same
     * string as this annotation.
     */
    @SerializedName("isSupportNativePanorama")
    private int mIsSupportNativePanorama = 1;//1 原生支持全景图  0不支持

    //跑马灯的开关 0关闭 1 开启
    @SerializedName("marqueeEnabled")
    private int mMaqueeEnabled = 1;

    //发送未上传的行为的间隔时长秒，默认是180秒
    @SerializedName("intervalUploadEvents")
    private long mIntervalUploadEvents = 180;

    /**
     * Defaults to 1 in both the initializer and the constructor, and is replaced only when the
     * clearCache key is present.
     */
    @SerializedName("clearCache")
    private int mClearCache = 1;

    /**
     * The constructor sets this to the opposite of ApiParams.isEnabled(): 0 when it is true, 1
     * when it is false.
     */
    @SerializedName(KEY_SHOW_FEED_IN_DISCOVERY)
    private int mShowFeedInDiscovery;

    //设置的主要按钮
    @SerializedName(value=KEY_SETTINGS)
    private List<CommonSettingAdapter.CommonSettingItem> mSettingItems;

    //账号安全 账号安全的按钮
    @SerializedName(value=KEY_ACCOUNT_SAFE_SETTINGS)
    private List<CommonSettingAdapter.CommonSettingItem> mAccountSafeSettingItems;

    @SerializedName(KEY_AUTHENTICATION_SETTINGS)
    private List<CommonSettingAdapter.CommonSettingItem> mAuthenticationSettingItems;

    @SerializedName(value = KEY_NEW_MSG_NOTIFICATION_ITEMS)
    private List<CommonSettingAdapter.CommonSettingItem> mNewMsgNotificationItems;


    @SerializedName(value=KEY_COMMON_FUNCTION)
    private List<CommonSettingAdapter.CommonSettingItem> mCommonFunctionItems;

    /**
     * Returns the live list, so changes made by callers show up in this config.
     */
    public List<CommonSettingAdapter.CommonSettingItem> getNewMsgNotificationItems() {
        return mNewMsgNotificationItems;
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public void setNewMsgNotificationItems(List<CommonSettingAdapter.CommonSettingItem> newMsgNotificationItems) {
        mNewMsgNotificationItems = newMsgNotificationItems;
    }

    /**
     * The constructor stores these string forms. The "0x" prefix is accepted because parseColor
     * rewrites it to "#" before calling Color.parseColor.
     */
    private static final String STRING_DEFAULT_THEME_COLOR_GL = "0xff398DE3";
    private static final String STRING_DEFAULT_THEME_COLOR_YX = "0xff09bb07";

    /**
     * The constructor's value for mNavigationBgColor, read back through getNavigationBgColor.
     */
    private static final String STRING_DEFAULT_NAVIGATION_BG_COLOR = "0xffffffff";

    private static final String STRING_DEFAULT_TITLE_BAR_TEXT_COLOR = "0xff333333";
    private static final String STRING_DEFAULT_TITLE_BAR_ICON_COLOR = "0xff333333";

    private static final String STRING_DEFAULT_MAIN_TAB_BACKGROUND_COLOR = "0xffffffff";

    /**
     * Int fallbacks the color getters return when the stored string is empty or cannot be parsed.
     */
    private static final int DEFAULT_THEME_COLOR_GL = 0xff398de3;
    private static final int DEFAULT_THEME_COLOR_YX = 0xff09bb07;

    private static final int DEFAULT_TITLE_BAR_TEXT_COLOR = 0xff333333;
    private static final int DEFAULT_NAVIGATION_BG_COLOR = 0xffffffff;
    private static final int DEFAULT_TITLE_BAR_ICON_COLOR = 0xff919191;
    private static final int DEFAULT_MAIN_TAB_BACKGROUND_COLOR = 0xff333333;

    /**
     * Gson uses this no-argument constructor, so any key missing from the JSON keeps the value
     * assigned here. parseConfigAndSave relies on that for its temporary instance.
     */
    public AppDynamicConfig() {
        mPollInterval = POLL_INTERVAL;
        // These three defaults depend on ApiParams.isEnabled(): when it is true, feed-in-discovery
        // is 0 and WeChat and QQ login are 1, and when it is false the values swap.
        mShowFeedInDiscovery = ApiParams.isEnabled() ? 0 : 1;
        mWeiXinLoginEnabled = ApiParams.isEnabled() ? 1 : 0;
        mQQLoginEnabled = ApiParams.isEnabled() ? 1 : 0;
        mIsMainApp = 1;
        mLaunchVideo = ApiParams.isEnabled() ? "welcome.3gp" : "";
        mSocketEnabled = 1;
        // The theme default follows the same switch: the YX string when ApiParams.isEnabled() is
        // true, otherwise the GL string.
        mThemeColor = ApiParams.isEnabled() ? STRING_DEFAULT_THEME_COLOR_YX : STRING_DEFAULT_THEME_COLOR_GL;
        mNavigationBgColor = STRING_DEFAULT_NAVIGATION_BG_COLOR;
        mTitleBarTextColor = STRING_DEFAULT_TITLE_BAR_TEXT_COLOR;
        mTitleBarIconColor = STRING_DEFAULT_TITLE_BAR_ICON_COLOR;
        mMainTabBackgroundColor = STRING_DEFAULT_MAIN_TAB_BACKGROUND_COLOR;
        // Every list starts non-null and empty, so getters that do no null check are safe on a
        // freshly built object.
        mDiscoveryItems = new ArrayList<>();
        mDefaultMeItems = new ArrayList<>();
        mCurrentMeItems = new ArrayList<>();
        mCurrentUserTabItems = new ArrayList<>();
        mScreenshotDirs = new ArrayList<>();
        mIsSupportNativePanorama = 1;
        mDefaultMeTabItems = new ArrayList<>();
        mCurrentMeTabItems = new ArrayList<>();
        mDefaultUserTabItems = new ArrayList<>();
        mFamilyHomeTabItems = new ArrayList<>();
        mInterestItems = new ArrayList<>();
        mEnableArticleComment = 1;
        mThirdShareInfo = new ThirdShareInfo();
        mIntegrationEnabled = 1;//默认是打开的
        mHBNormalTips = "";
        mHBLzTips = "";
        // The numbers passed to these ArrayList constructors are only initial capacities and do
        // not limit the sizes.
        mDefaultTabItems = new ArrayList<>(5);
        mCurrentTabBarItems = new ArrayList<>();
        mMaqueeEnabled = 1;
        mSearchMapList = new ArrayList<>();
        mIntervalUploadEvents = 180;
        mClearCache = 1;
        mShareItems = new ArrayList<>();

        mSettingItems = new ArrayList<>(12);

        mAccountSafeSettingItems = new ArrayList<>(7);

        mAuthenticationSettingItems = new ArrayList<>(2);

        mCommonFunctionItems = new ArrayList<>(12);

        mNewMsgNotificationItems = new ArrayList<>(7);
    }

    /**
     * Package-private getter returning the live list. parseConfigAndSave and
     * copyWithRealTimeFields both read it.
     */
    List<CommonSettingAdapter.CommonSettingItem> getAccountSafeSettingItems() {
        return mAccountSafeSettingItems;
    }

    public List<CommonSettingAdapter.CommonSettingItem> getAuthenticationSettingItems() {
        return mAuthenticationSettingItems;
    }

    /**
     * Private because only the merge and copy code inside this class replace this list.
     */
    private void setAccountSafeSettingItems(List<CommonSettingAdapter.CommonSettingItem> accountSafeSettingItems) {
        mAccountSafeSettingItems = accountSafeSettingItems;
    }

    /**
     * Returns the live settings list, not a copy.
     */
    List<CommonSettingAdapter.CommonSettingItem> getSettingItems() {
        return mSettingItems;
    }

    private void setSettingItems(List<CommonSettingAdapter.CommonSettingItem> settingItems) {
        mSettingItems = settingItems;
    }


    /**
     * Returns the live list; getListItems hands out this same reference for TYPE_DISCOVERY.
     */
    public List<CommonSettingAdapter.CommonSettingItem> getDiscoveryItems() {
        return mDiscoveryItems;
    }

    public void setDiscoveryItems(List<CommonSettingAdapter.CommonSettingItem> discoveryItems) {
        mDiscoveryItems = discoveryItems;
    }

    public List<CommonSettingAdapter.CommonSettingItem> getCommonFunctionItems() {
        return mCommonFunctionItems;
    }

    public void setCommonFunctionItems(List<CommonSettingAdapter.CommonSettingItem> commonFunctionItems) {
        mCommonFunctionItems = commonFunctionItems;
    }

    /**
     * 1 by default. The value is stored as an int flag and is not interpreted anywhere in this
     * class.
     */
    int getClearCache() {
        return mClearCache;
    }

    void setClearCache(int clearCache) {
        mClearCache = clearCache;
    }

    /**
     * Defaults to 180, matching the field initializer.
     */
    long getIntervalUploadEvents() {
        return mIntervalUploadEvents;
    }

    private void setIntervalUploadEvents(long intervalUploadEvents) {
        mIntervalUploadEvents = intervalUploadEvents;
    }

    /**
     * Returns the marquee flag, which defaults to 1 (on) per the field comment.
     */
    int getMaqueeEnabled() {
        return mMaqueeEnabled;
    }

    private void setMaqueeEnabled(int maqueeEnabled) {
        mMaqueeEnabled = maqueeEnabled;
    }

    /**
     * The caller-facing entry point, which always persists the result; updateGameConfig uses the
     * private overload with save set to false.
     */
    static void parseConfigAndSave(String jsonConfig, AppDynamicConfig originConfig) {
        parseConfigAndSave(jsonConfig, originConfig, true);
    }

    /**
     * Merges only the keys present in jsonConfig onto originConfig, in place. When save is true it
     * then stores a fresh copy. Example: the input {"pollInterval":30} changes only originConfig's
     * interval to 30 and leaves every other field as it was.
     */
    private static void parseConfigAndSave(String jsonConfig, AppDynamicConfig originConfig, boolean save) {
        // An empty string with save set clears the cache by handing null to AppCache. With save
        // false, an empty string goes on to the JSONObject constructor, which throws, and the
        // catch block swallows the error.
        if (TextUtils.isEmpty(jsonConfig) && save) {
            AppCache.saveDynamicConfig(null);
            return;
        }
        try {
            // Used only for has() checks. Gson's result cannot tell an absent key from one that
            // was sent with the constructor's default value.
            JSONObject jsonObject = new JSONObject(jsonConfig);
            // Keys absent from the JSON hold constructor defaults here, which is why each copy
            // below is guarded by a has() check.
            AppDynamicConfig newConfig = new Gson().fromJson(jsonConfig, AppDynamicConfig.class);
            // Fresh target that receives the merged fields; this object, not originConfig, is what
            // gets saved.
            AppDynamicConfig config = new AppDynamicConfig();
            if (jsonObject.has(KEY_G_CODE)) {
                // Every setter below assigns references directly, so originConfig ends up sharing
                // list objects with newConfig.
                originConfig.setGCode(newConfig.getGCode());
            }
            if (jsonObject.has(KEY_G_ID)) {
                // setGid drops 0, so {"gid":0} leaves originConfig's gid unchanged.
                originConfig.setGid(newConfig.getGid());
            }
            if (jsonObject.has("gName")) {
                originConfig.setGName(newConfig.getGName());
            }
            if (jsonObject.has("discoveryItemsNew")) {
                originConfig.setDiscoveryItems(newConfig.getDiscoveryItems());
            }
            if (jsonObject.has("meItemsNew")) {
                originConfig.setDefaultMeItems(newConfig.getDefaultMeItems());
            }
            if (jsonObject.has(KEY_LAUNCH_VIDEO)) {
                originConfig.setLaunchVideo(newConfig.getLaunchVideo());
            }
            if (jsonObject.has(KEY_NAVIGATION_BACKGROUND_COLOR)) {
                originConfig.setNavigationBgColorStr(newConfig.getNavigationBgColorStr());
            }
            if (jsonObject.has(KEY_POLL_INTERVAL)) {
                originConfig.setPollInterval(newConfig.getPollInterval());
            }
            if (jsonObject.has(KEY_SHARE_ITEMS)) {
                originConfig.setShareItems(newConfig.getShareItems());
            }
            if (jsonObject.has(KEY_SHOW_FEED_IN_DISCOVERY)) {
                originConfig.setShowFeedInDiscovery(newConfig.getShowFeedInDiscovery());
            }
            // KEY_SOCKET_ENABLED is declared further down the class; this is the only place it is
            // used.
            if (jsonObject.has(KEY_SOCKET_ENABLED)) {
                originConfig.setSocketEnabled(newConfig.getSocketEnabled());
            }

            if (jsonObject.has(KEY_THEME_COLOR)) {
                originConfig.setThemeColorStr(newConfig.getThemeColorStr());
            }
            if (jsonObject.has(KEY_VERSION)) {
                originConfig.setVersion(newConfig.getVersion());
            }
            if (jsonObject.has(KEY_WX_LOGIN_ENABLED)) {
                originConfig.setWeiXinLoginEnabled(newConfig.getWeiXinLoginEnabled());
            }
            // Checks both spellings that the field's @SerializedName accepts.
            if (jsonObject.has(KEY_QQ_LOGIN_ENABLED) || jsonObject.has("qqloginEnabled")) {
                originConfig.setQQLoginEnabled(newConfig.getQQLoginEnabled());
            }

            if (jsonObject.has(KEY_ENABLE_ARTICLE_COMMENT)) {
                originConfig.setEnableArticleComment(newConfig.getEnableArticleComment());
            }
            if (jsonObject.has(KEY_THIRD_SHARE_URL)) {
                originConfig.setThirdShareUrl(newConfig.getThirdShareUrl());
            }
            if (jsonObject.has(KEY_ME_TAB_ITEMS)) {
                originConfig.setDefaultMeTabItems(newConfig.getDefaultMeTabItems());
            }
            if (jsonObject.has(KEY_THIRD_SHARE_INFO)) {
                originConfig.setThirdShareInfo(newConfig.getThirdShareInfo());
            }
            if (jsonObject.has(KEY_CAN_FULL_SCREEN)) {
                originConfig.setCanFullScreen(newConfig.getCanFullScreen());
            }
            // Checks both spellings the field accepts, "tabItems" and "tabitems".
            if (jsonObject.has("tabItems") || jsonObject.has("tabitems")) {
                originConfig.setDefaultTabItems(newConfig.getDefaultTabItems());
            }

            if (jsonObject.has(KEY_USER_ITEMS)) {
                originConfig.setDefaultUserTabItems(newConfig.getDefaultUserTabItems());
            }
            if (jsonObject.has(HOME_TAB_CAN_CHANGE)) {
                originConfig.setHomeTabCanChange(newConfig.getHomeTabCanChange());
            }

            if (jsonObject.has(KEY_HB_LZ_TIPS)) {
                originConfig.setHBLzTips(newConfig.getHBLzTips());
            }

            if (jsonObject.has(KEY_HB_NORMAL_TIPS)) {
                originConfig.setHBNormalTips(newConfig.getHBNormalTips());
            }
            if (jsonObject.has(KEY_SCREENSHOT_DIRS)) {
                originConfig.setScreenshotDirs(newConfig.getScreenshotDirs());
            }
            if (jsonObject.has(KEY_IS_SUPPORT_NATIVE_PANORAMA)) {
                originConfig.setIsSupportNativePanorama(newConfig.getIsSupportNativePanorama());
            }
            if (jsonObject.has("integrationEnabled")) {
                originConfig.setIntegrationEnabled(newConfig.getIntegrationEnabled());
            }
            if (jsonObject.has("isMainApp")) {
                originConfig.setIsMainApp(newConfig.getIsMainApp());
            }
            if (jsonObject.has(KEY_MARQUEE_ENABLED)) {
                originConfig.setMaqueeEnabled(newConfig.getMaqueeEnabled());
            }
            if (jsonObject.has(KEY_SEARCH)) {
                originConfig.setSearchMapList(newConfig.getSearchMapList());
            }
            if (jsonObject.has(KEY_INTERVAL_UPLOAD_EVENTS)) {
                originConfig.setIntervalUploadEvents(newConfig.getIntervalUploadEvents());
            }
            if (jsonObject.has(KEY_CLEAR_CACHE)) {
                originConfig.setClearCache(newConfig.getClearCache());
            }

            if (jsonObject.has(KEY_SETTINGS)) {
                originConfig.setSettingItems(newConfig.getSettingItems());
            }
            if (jsonObject.has(KEY_ACCOUNT_SAFE_SETTINGS)) {
                originConfig.setAccountSafeSettingItems(newConfig.getAccountSafeSettingItems());
            }
            if(jsonObject.has(KEY_NEW_MSG_NOTIFICATION_ITEMS)) {
                originConfig.setNewMsgNotificationItems(newConfig.getNewMsgNotificationItems());
            }
            if(jsonObject.has(KEY_COMMON_FUNCTION)) {
                originConfig.setCommonFunctionItems(newConfig.getCommonFunctionItems());
            }

            // Copies the merged fields from originConfig into the fresh instance. Any field that
            // copyWithRealTimeFields does not set keeps its constructor default in what gets
            // saved.
            config.copyWithRealTimeFields(originConfig);
            if (save) {
                AppCache.saveDynamicConfig(config);
            }
        } catch (Exception e) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.printError(AppConfigManager.TAG, e);
            }
        }
    }

    /**
     * Example: "0xff398DE3" becomes "#ff398DE3", which Color.parseColor reads as #AARRGGBB. Null
     * or empty input returns defaultColor, and an unparsable string logs a warning and also
     * returns defaultColor.
     */
    private static int parseColor(String color, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        String colorString = color;
        if (color.startsWith("0x")) {
            colorString = "#" + color.substring(2);
        }
        try {
            return Color.parseColor(colorString);
        }
        catch (Exception e) {
            LogUtils.printWarn(AppConfigManager.TAG, "颜色" + color + "格式出错，请重新配置");
            return defaultColor;
        }
    }

    /**
     * Raw flag; isMainApp() turns it into a boolean by comparing with 1.
     */
    public int getIsMainApp() {
        return mIsMainApp;
    }

    public void setIsMainApp(int mIsMainApp) {
        this.mIsMainApp = mIsMainApp;
    }

    /**
     * Returns the raw int flag; 1 is the default per the field comment.
     */
    int getIsSupportNativePanorama() {
        return mIsSupportNativePanorama;
    }

    public void setIsSupportNativePanorama(int mIsSupportNativePanorama) {
        this.mIsSupportNativePanorama = mIsSupportNativePanorama;
    }

    /**
     * Returns the live list, which may be whatever reference the last merge assigned.
     */
    List<String> getScreenshotDirs() {
        return mScreenshotDirs;
    }

    public void setScreenshotDirs(List<String> screenshotDirs) {
        mScreenshotDirs = screenshotDirs;
    }

    /**
     * Replaces a null list, such as one Gson set from an explicit JSON null, with an empty list.
     * Callers therefore never get null, and the new list stays in the field.
     */
    List<CommonSettingAdapter.CommonSettingItem> getDefaultMeItems() {
        if (mDefaultMeItems == null) {
            mDefaultMeItems = new ArrayList<>(5);
        }
        return mDefaultMeItems;
    }

    void setDefaultMeItems(List<CommonSettingAdapter.CommonSettingItem> defaultMeItems) {
        mDefaultMeItems = defaultMeItems;
    }

    /**
     * Falls back to the server default list while no current items have been set. Either way the
     * caller gets a live list, not a copy.
     */
    List<DiscoveryItem> getCurrentMeTabItems() {
        if (mCurrentMeTabItems.isEmpty()) {
            return getDefaultMeTabItems();
        } else {
            return mCurrentMeTabItems;
        }
    }

    /**
     * Null or empty input is ignored, so this setter cannot clear the list. The existing list
     * object is refilled rather than replaced, keeping references already handed out valid.
     */
    void setCurrentMeTabItems(List<DiscoveryItem> currentMeTabItems) {
        if (currentMeTabItems != null && !currentMeTabItems.isEmpty()) {
            mCurrentMeTabItems.clear();
            mCurrentMeTabItems.addAll(currentMeTabItems);
        }
    }

    /**
     * Creates and keeps an empty list when the field is null, so getCurrentMeTabItems and clone
     * never see null.
     */
    List<DiscoveryItem> getDefaultMeTabItems() {
        if (mDefaultMeTabItems == null) {
            mDefaultMeTabItems = new ArrayList<>(5);
        }
        return mDefaultMeTabItems;
    }

    private void setDefaultMeTabItems(List<DiscoveryItem> headerItemsMe) {
        mDefaultMeTabItems = headerItemsMe;
    }

    /**
     * Creates and keeps an empty list when the field is null, so the isEmpty check in
     * updateConfigByConfig is safe.
     */
    List<DiscoveryItem> getDefaultUserTabItems() {
        if (mDefaultUserTabItems == null) {
            mDefaultUserTabItems = new ArrayList<>(4);
        }
        return mDefaultUserTabItems;
    }

    private void setDefaultUserTabItems(List<DiscoveryItem> defaultUserTabItems) {
        mDefaultUserTabItems = defaultUserTabItems;
    }

    int getHasH5Process() {
        return mHasH5Process;
    }

    /**
     * Defaults to an empty string; it is replaced by parseConfigAndSave when KEY_HB_NORMAL_TIPS is
     * present.
     */
    String getHBNormalTips() {
        return mHBNormalTips;
    }

    private void setHBNormalTips(String HBNormalTips) {
        mHBNormalTips = HBNormalTips;
    }

    String getHBLzTips() {
        return mHBLzTips;
    }

    private void setHBLzTips(String HBLzTips) {
        mHBLzTips = HBLzTips;
    }

    /**
     * Per the field comment, 1 means the home tabs can change and 0 means they cannot.
     */
    int getHomeTabCanChange() {
        return mHomeTabCanChange;
    }

    private void setHomeTabCanChange(int homeTabCanChange) {
        mHomeTabCanChange = homeTabCanChange;
    }

    /**
     * Only the exact value 1 counts as true; any other number is false.
     */
    boolean isMainApp() {
        return mIsMainApp == 1;
    }

    int getCanFullScreen() {
        return mCanFullScreen;
    }

    private void setCanFullScreen(int canFullScreen) {
        mCanFullScreen = canFullScreen;
    }

    String getThirdShareUrl() {
        return mThirdShareUrl;
    }

    private void setThirdShareUrl(String thirdShareUrl) {
        mThirdShareUrl = thirdShareUrl;
    }

    /**
     * Raw 0/1 flag whose default follows ApiParams.isEnabled() in the constructor.
     */
    int getQQLoginEnabled() {
        return mQQLoginEnabled;
    }

    private void setQQLoginEnabled(int QQLoginEnabled) {
        mQQLoginEnabled = QQLoginEnabled;
    }

    /**
     * Creates and keeps an empty list when the field is null, so clone and updateConfigByConfig
     * can call size() and isEmpty() safely.
     */
    List<HomeTabBarItem> getDefaultTabItems() {
        if (mDefaultTabItems == null) {
            mDefaultTabItems = new ArrayList<>(5);
        }
        return mDefaultTabItems;
    }

    private void setDefaultTabItems(List<HomeTabBarItem> defaultTabItems) {
        mDefaultTabItems = defaultTabItems;
    }

    /**
     * Returns the live list with no fallback to the defaults, unlike getCurrentMeTabItems.
     */
    List<HomeTabBarItem> getCurrentTabBarItems() {
        return mCurrentTabBarItems;
    }

    /**
     * Null is ignored, but an empty list does clear the current tabs. After the refill, both the
     * current and the default tab lists are pruned of types without a registered fragment.
     */
    void setCurrentTabBarItems(List<HomeTabBarItem> currentTabBarItems) {
        if (currentTabBarItems == null) {
            return;
        }
        mCurrentTabBarItems.clear();
        mCurrentTabBarItems.addAll(currentTabBarItems);
        checkTabItemsValidation();
    }

    /**
     * When the name is empty, the app_name string resource is loaded and written into the field.
     * Later copies, including copyWithRealTimeFields, then carry that fallback.
     */
    public String getGName() {
        if (TextUtils.isEmpty(mGName)) {
            mGName = AppUtils.getStringRes(R.string.app_name);
        }
        return mGName;
    }

    private void setGName(String GName) {
        mGName = GName;
    }

    String getGCode() {
        return mGCode;
    }

    private void setGCode(String GCode) {
        mGCode = GCode;
    }

    public int getGid() {
        return mGid;
    }

    /**
     * A gid of 0 is ignored, so once a non-zero gid is set it cannot be reset to 0 through this
     * setter.
     */
    public void setGid(int gid) {
        if (gid == 0) {
            return;
        }
        mGid = gid;
    }

    String getLaunchVideo() {
        return mLaunchVideo;
    }

    private void setLaunchVideo(String launchVideo) {
        mLaunchVideo = launchVideo;
    }

    int getSocketEnabled() {
        return mSocketEnabled;
    }

    private void setSocketEnabled(int socketEnabled) {
        mSocketEnabled = socketEnabled;
    }

    /**
     * Creates and keeps an empty list when the field is null, so updateConfigByConfig can call
     * isEmpty safely.
     */
    List<String> getShareItems() {
        if (mShareItems == null) {
            mShareItems = new ArrayList<>(5);
        }
        return mShareItems;
    }

    void setShareItems(List<String> shareItems) {
        mShareItems = shareItems;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * The fallback color is chosen at call time: the YX int when ApiParams.isEnabled() is true,
     * otherwise the GL int.
     */
    public int getThemeColor() {
        int defaultColor = ApiParams.isEnabled() ? DEFAULT_THEME_COLOR_YX : DEFAULT_THEME_COLOR_GL;
        return parseColor(mThemeColor, defaultColor);
    }

    ThirdShareInfo getThirdShareInfo() {
        return mThirdShareInfo;
    }

    private void setThirdShareInfo(ThirdShareInfo thirdShareInfo) {
        mThirdShareInfo = thirdShareInfo;
    }

    int getIntegrationEnabled() {
        return mIntegrationEnabled;
    }

    private void setIntegrationEnabled(int integrationEnabled) {
        mIntegrationEnabled = integrationEnabled;
    }

    /**
     * Parses the stored navigation color string each time it is called; the result is not cached.
     */
    int getNavigationBgColor() {
        return parseColor(mNavigationBgColor, DEFAULT_NAVIGATION_BG_COLOR);
    }

    int getTitleBarTextColor() {
        return parseColor(mTitleBarTextColor, DEFAULT_TITLE_BAR_TEXT_COLOR);
    }

    /**
     * The fallback here is DEFAULT_TITLE_BAR_ICON_COLOR, the int constant, not the string the
     * constructor stores.
     */
    int getTitleBarIconColor() {
        return parseColor(mTitleBarIconColor, DEFAULT_TITLE_BAR_ICON_COLOR);
    }

    int getDefaultMainTabBackgroundColor() {
        return parseColor(mMainTabBackgroundColor, DEFAULT_MAIN_TAB_BACKGROUND_COLOR);
    }

    /**
     * A stored 0, for example from the JSON value "pollInterval":0, is replaced by POLL_INTERVAL
     * (60), and that value is written back into the field.
     */
    int getPollInterval() {
        if (mPollInterval == 0) {
            mPollInterval = POLL_INTERVAL;
        }
        return mPollInterval;
    }

    private void setPollInterval(int pollInterval) {
        mPollInterval = pollInterval;
    }

    int getWeiXinLoginEnabled() {
        return mWeiXinLoginEnabled;
    }

    private void setWeiXinLoginEnabled(int weiXinLoginEnabled) {
        mWeiXinLoginEnabled = weiXinLoginEnabled;
    }

    int getShowFeedInDiscovery() {
        return mShowFeedInDiscovery;
    }

    //是否在社群中显示集合
    int getShowGatherInCommunity() {
        return mCommunityGatherEnabled;
    }

    private void setShowFeedInDiscovery(int showFeedInDiscovery) {
        mShowFeedInDiscovery = showFeedInDiscovery;
    }

    /**
     * The raw strings stay private and are used only for merging and copying; public callers get
     * parsed ints from getThemeColor.
     */
    private String getThemeColorStr() {
        return mThemeColor;
    }

    private void setThemeColorStr(String themeColor) {
        mThemeColor = themeColor;
    }

    private String getNavigationBgColorStr() {
        return mNavigationBgColor;
    }

    private void setNavigationBgColorStr(String navigationBgColor) {
        mNavigationBgColor = navigationBgColor;
    }


    /**
     * Declared here but already used by the has() check inside parseConfigAndSave above.
     */
    private static final String KEY_SOCKET_ENABLED = "socketEnabled";


    /**
     * Copies a fixed set of fields from config into this object by reference, so the two share
     * their lists. The lazy getters on config may create empty lists on it, and getGName may fill
     * in the app-name fallback. setGid drops a gid of 0.
     */
    private void copyWithRealTimeFields(AppDynamicConfig config) {
        setDiscoveryItems(config.getDiscoveryItems());
        setDefaultMeItems(config.getDefaultMeItems());
        setDefaultMeTabItems(config.getDefaultMeTabItems());
        setGCode(config.getGCode());
        setGid(config.getGid());
        setLaunchVideo(config.getLaunchVideo());
        setGName(config.getGName());
        setPollInterval(config.getPollInterval());
        setShareItems(config.getShareItems());
        setShowFeedInDiscovery(config.getShowFeedInDiscovery());
        setSocketEnabled(config.getSocketEnabled());
        setVersion(config.getVersion());
        setWeiXinLoginEnabled(config.getWeiXinLoginEnabled());
        setThemeColorStr(config.getThemeColorStr());
        setNavigationBgColorStr(config.getNavigationBgColorStr());
        setEnableArticleComment(config.getEnableArticleComment());
        setThirdShareUrl(config.getThirdShareUrl());

        setDefaultUserTabItems(config.getDefaultUserTabItems());
        setHomeTabCanChange(config.getHomeTabCanChange());

        setHBLzTips(config.getHBLzTips());
        setHBNormalTips(config.getHBNormalTips());

        setScreenshotDirs(config.getScreenshotDirs());
        setIsSupportNativePanorama(config.getIsSupportNativePanorama());
        setIsMainApp(config.getIsMainApp());
        setMaqueeEnabled(config.getMaqueeEnabled());
        setSearchMapList(config.getSearchMapList());
        setIntervalUploadEvents(config.getIntervalUploadEvents());
        setClearCache(config.getClearCache());

        setSettingItems(config.getSettingItems());
        setAccountSafeSettingItems(config.getAccountSafeSettingItems());
        setNewMsgNotificationItems(config.getNewMsgNotificationItems());
        setCommonFunctionItems(config.getCommonFunctionItems());
    }

    /**
     * getListItems compares its argument with this value; any other type, TYPE_ME included,
     * selects the current "me" items.
     */
    public static int TYPE_DISCOVERY = 1;

    public static int TYPE_ME = 2;

    /**
     * Returns live lists: the discovery list for TYPE_DISCOVERY and the current "me" list for
     * every other value.
     */
    public List<CommonSettingAdapter.CommonSettingItem> getListItems(int type) {
        return type == TYPE_DISCOVERY ? mDiscoveryItems : mCurrentMeItems;
    }

    public List<CommonSettingAdapter.CommonSettingItem> getCurrentMeItems() {
        return mCurrentMeItems;
    }

    /**
     * Ignores null or empty input and refills the same list object, so lists returned earlier by
     * getCurrentMeItems or getListItems see the change.
     */
    void setCurrentMeItems(List<CommonSettingAdapter.CommonSettingItem> currentMeItems) {
        if (currentMeItems != null && !currentMeItems.isEmpty()) {
            mCurrentMeItems.clear();
            mCurrentMeItems.addAll(currentMeItems);
        }
    }

    /**
     * Same in-place replacement as setCurrentMeItems, but for the user tab list.
     */
    void setCurrentUserItems(List<DiscoveryItem> currentUserItems) {
        if (currentUserItems != null && !currentUserItems.isEmpty()) {
            mCurrentUserTabItems.clear();
            mCurrentUserTabItems.addAll(currentUserItems);
        }
    }

    List<DiscoveryItem> getCurrentUserTabItems() {
        return mCurrentUserTabItems;
    }

    /**
     * Returns the live list, which is filled only by Gson from "familyHomeItems".
     */
    List<DiscoveryItem> getFamilyHomeTabItems() {
        return mFamilyHomeTabItems;
    }

    public List<DiscoveryItem> getInterestItems() {
        return mInterestItems;
    }

    /**
     * Merges JSON into this instance without saving; an empty string is caught and logged by the
     * overload rather than clearing the cache.
     */
    private void updateGameConfig(String json) {
        parseConfigAndSave(json, this, false);
    }

    /**
     * Only the value 1 enables comments; the constructor sets it to 1.
     */
    boolean enableArticleComment() {
        return mEnableArticleComment == 1;
    }

    private int getEnableArticleComment() {
        return mEnableArticleComment;
    }

    private void setEnableArticleComment(int enableArticleComment) {
        mEnableArticleComment = enableArticleComment;
    }

    //是否存在设置功能的按钮
    boolean hasSetting() {
        return hasSetting(mCurrentMeItems);
    }

    /**
     * Linear scan that returns true at the first item whose type is exactly "setting". A null list
     * gives false.
     */
    private boolean hasSetting(List<CommonSettingAdapter.CommonSettingItem> items) {
        if (items == null) {
            return false;
        }
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals("setting", items.get(i).getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prunes the current list first and the default list second; both lists are changed in place.
     */
    void checkTabItemsValidation() {
        checkTabItemsValidation(mCurrentTabBarItems);
        checkTabItemsValidation(mDefaultTabItems);
    }

    //过滤出有效的tab item
    private void checkTabItemsValidation(List<HomeTabBarItem> tabBarItems) {
        // Keeps an item when its type is a key in the fragment map or is "sendpost". Example:
        // types [a, b, sendpost] with the map holding only a leave [a, sendpost]. The index
        // advances only when an item is kept, because remove shifts the next item into the same
        // slot.
        ArrayMap<String, Class> fragmentMap = AppConfigManager.getInstance().getFragmentClasses();
        int index = 0;
        while (index < tabBarItems.size()) {
            if (fragmentMap.containsKey(tabBarItems.get(index).getType()) ||
                    TextUtils.equals(tabBarItems.get(index).getType(), "sendpost")) {
                index++;
            } else {
                tabBarItems.remove(index);
            }
        }
    }

    @Override
    public AppDynamicConfig clone() throws CloneNotSupportedException {
        // super.clone is shallow. The list fields rebuilt below get their own ArrayList so that
        // adding or removing in the clone leaves the original alone, though the items inside are
        // still shared.
        AppDynamicConfig clone = (AppDynamicConfig) super.clone();
        // Going through the getter also replaces a null field on the clone with an empty list
        // before copying.
        List<HomeTabBarItem> defaultTabItems = new ArrayList<>(clone.getDefaultTabItems().size());
        defaultTabItems.addAll(clone.getDefaultTabItems());
        clone.setDefaultTabItems(defaultTabItems);
        List<HomeTabBarItem> currentTabBarItems = new ArrayList<>(clone.getCurrentTabBarItems().size());
        currentTabBarItems.addAll(clone.getCurrentTabBarItems());
        clone.mCurrentTabBarItems = currentTabBarItems;
        List<CommonSettingAdapter.CommonSettingItem> defaultMeItems = new ArrayList<>(clone.getDefaultMeItems().size());
        defaultMeItems.addAll(clone.getDefaultMeItems());
        clone.setDefaultMeItems(defaultMeItems);
        List<CommonSettingAdapter.CommonSettingItem> currentMeItems = new ArrayList<>(clone.getCurrentMeItems().size());
        currentMeItems.addAll(clone.getCurrentMeItems());
        clone.mCurrentMeItems = currentMeItems;
        // Reads the field directly, because getCurrentMeTabItems would return the default list
        // when the current one is empty.
        List<DiscoveryItem> currentMeTabItems = new ArrayList<>(clone.mCurrentMeTabItems.size());
        currentMeTabItems.addAll(clone.mCurrentMeTabItems);
        clone.mCurrentMeTabItems = currentMeTabItems;
        List<DiscoveryItem> defaultMeTabItems = new ArrayList<>(clone.getDefaultMeTabItems().size());
        defaultMeTabItems.addAll(clone.getDefaultMeTabItems());
        clone.setDefaultMeTabItems(defaultMeTabItems);
        // Lists not rebuilt above, such as discovery, share, user-tab and setting items, are still
        // the same objects as in the original.
        return clone;
    }

    /**
     * Takes each of these five lists from config only when config's list is non-empty, and shares
     * the reference instead of copying it. Null config is ignored.
     */
    void updateConfigByConfig(AppDynamicConfig config) {
        if (config == null) {
            return;
        }
        if (!config.getDefaultTabItems().isEmpty()) {
            setDefaultTabItems(config.getDefaultTabItems());
        }
        if (!config.getDefaultMeItems().isEmpty()) {
            setDefaultMeItems(config.getDefaultMeItems());
        }
        if (!config.getShareItems().isEmpty()) {
            setShareItems(config.getShareItems());
        }
        if (!config.getDefaultMeTabItems().isEmpty()) {
            setDefaultMeTabItems(config.getDefaultMeTabItems());
        }
        if (!config.getDefaultUserTabItems().isEmpty()) {
            setDefaultUserTabItems(config.getDefaultUserTabItems());
        }
    }

    /**
     * Blanks the image strings on the default tab items and default "me" items. A DiscoveryItem's
     * getNormalImage then falls back to its built-in drawable when one exists, and a PicUrl that
     * was already built stays cached.
     */
    void initImageUrls() {
        List<HomeTabBarItem> tabBarItems = mDefaultTabItems;
        if (tabBarItems != null) {
            for (int i = 0; i < tabBarItems.size(); i++) {
                tabBarItems.get(i).setNormalImage("");
                tabBarItems.get(i).setSelectedImage("");
            }
        }
        // Each element is cast to DiscoveryItem, so the loop requires that every default "me" item
        // is one; otherwise the cast throws ClassCastException.
        final List<CommonSettingAdapter.CommonSettingItem> meItems = mDefaultMeItems;
        if (meItems != null) {
            for (int i = 0; i < meItems.size(); i++) {
                ((DiscoveryItem) meItems.get(i)).setNormalImage("");
            }
        }
    }

    private List<SearchMap> getSearchMapList() {
        return mSearchMapList;
    }

    private void setSearchMapList(List<SearchMap> searchMapList) {
        mSearchMapList = searchMapList;
    }

    /**
     * Returns the URL of the first entry whose key matches exactly. It returns null when the key
     * is empty, the list is null or empty, or nothing matches.
     */
    String getSearchUrl(String key) {
        if (mSearchMapList != null && !mSearchMapList.isEmpty() && !TextUtils.isEmpty(key)) {
            for (SearchMap searchMap : mSearchMapList) {
                if (TextUtils.equals(key, searchMap.getKey())) {
                    return searchMap.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * One search mapping from a key to a URL. Both fields default to an empty string when the JSON
     * omits them.
     */
    public static class SearchMap implements Serializable {
        private static final long serialVersionUID = -2948327884531455315L;
        @SerializedName("key")
        private String mKey = "";
        @SerializedName("url")
        private String mUrl = "";

        public String getKey() {
            return mKey;
        }

        public void setKey(String key) {
            mKey = key;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    //首页tab条目
    public static class HomeTabBarItem implements Serializable {
        private static final long serialVersionUID = -5463366966463511866L;
        /**
         * Server-defined home tab. Its type must be a registered fragment key or "sendpost", or
         * checkTabItemsValidation removes it.
         */
        @SerializedName("title")
        private String mTitle;
        @SerializedName("type")
        private String mType;
        @SerializedName("normalImage")
        private String mNormalImage;
        @SerializedName("selectedImage")
        private String mSelectedImage;
        @SerializedName("url")
        private String mUrl;

        /**
         * Built on first request from the image strings and then cached, so later changes to the
         * image strings do not update them.
         */
        private PicUrl mNormalPicUrl;
        private PicUrl mSelectedPicUrl;

        void setNormalImage(String normalImage) {
            mNormalImage = normalImage;
        }

        void setSelectedImage(String selectedImage) {
            mSelectedImage = selectedImage;
        }

        public PicUrl getNormalPicUrl() {
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        public PicUrl getSelectedPicUrl() {
            if (mSelectedPicUrl == null) {
                mSelectedPicUrl = PicUrl.newPicUrl(getSelectedImage());
            }
            return mSelectedPicUrl;
        }

        /**
         * An empty title is looked up in AppConfigManager's tab title map by type and stored.
         * Unlike DiscoveryItem.getTitle, no null check follows the lookup.
         */
        public String getTitle() {
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = AppConfigManager.getInstance().mTabTitleMap.get(mType);
            }
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        String getNormalImage() {
            return mNormalImage;
        }

        String getSelectedImage() {
            return mSelectedImage;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * Returns an empty string on every call.
         */
        public String getEventKey() {
            return "";
        }
    }

    public static class ThirdShareInfo implements Serializable {
        private static final long serialVersionUID = -2854839862717804899L;

        /**
         * Evaluated once, when the class is loaded, using the account nickname available at that
         * moment. The title with the placeholder is chosen only if that nickname is non-empty.
         */
        private static final String SHARE_TITLE_FOR_LOGIN_USER = TextUtils.isEmpty(AppContext.getInstance2().getAccount().getNickname()) ? "邀请你加入《趣聊》" : "我是@nickname, 邀请你加入《趣聊》";
        private static final String SHARE_DESC_FOR_LOGIN_USER = "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶。我的趣聊号：@account，加我为好友，带你找到组织！";
        private static final String SHARE_TITLE_FOR_VISITOR = "邀请你加入《趣聊》";
        private static final String SHARE_DESC_FOR_VISITOR = "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶，带你找到组织！";

        private static final String NICKNAME = "@nickname";
        private static final String ACCOUNT = "@account";

        @SerializedName("shareTitleForLoginUser")
        private String mShareTitleForLoginUser = SHARE_TITLE_FOR_LOGIN_USER;

        @SerializedName("shareTitleForVisitor")
        private String mShareTitleForVisitor = "邀请你加入《趣聊》";

        @SerializedName("shareDescForLoginUser")
        private String mShareDescForLoginUser = SHARE_DESC_FOR_LOGIN_USER;

        @SerializedName("shareDescForVisitor ")
        private String mShareDescForVisitor = "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶，带你找到组织！";

        private String replaceName(String sourceString, String targetString, String replaceString) {
            if (!TextUtils.isEmpty(sourceString) && sourceString.contains(targetString)) {
                return sourceString.replace(targetString, replaceString);
            }
            return sourceString;
        }

        /**
         * Writes the substituted text back into the field, so the placeholder is gone after the
         * first call and later nickname changes are not reflected. An empty result falls back to
         * the fixed visitor title.
         */
        private String getShareTitleForVisitor() {
            String nickName = replaceName(mShareTitleForVisitor, NICKNAME, AppContext.getInstance2().getAccount().getNickname());
            mShareTitleForVisitor = TextUtils.isEmpty(nickName) ? "邀请你加入《趣聊》" : nickName;
            return mShareTitleForVisitor;
        }

        private String getShareTitleForLoginUser() {
            String title = replaceName(mShareTitleForLoginUser, NICKNAME, AppContext.getInstance2().getAccount().getNickname());
            mShareTitleForLoginUser = TextUtils.isEmpty(title) ? SHARE_TITLE_FOR_LOGIN_USER : title;
            return mShareTitleForLoginUser;
        }

        private String getShareDescForLoginUser() {
            String desc = replaceName(mShareDescForLoginUser, ACCOUNT, String.valueOf(AppContext.getInstance2().getAccount().getUid()));
            mShareDescForLoginUser = TextUtils.isEmpty(desc) ? "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶。我的趣聊号：@account，加我为好友，带你找到组织！" : desc;
            return mShareDescForLoginUser;
        }


        /**
         * Picks the visitor or the login-user title according to the account's isVisitor() at call
         * time.
         */
        public String getTitle() {
            return AppContext.getInstance2().getAccount().isVisitor() ?
                    getShareTitleForVisitor() : getShareTitleForLoginUser();
        }

        /**
         * Returns the login-user description in both the visitor and the logged-in case.
         */
        public String getDesc() {
            return getShareDescForLoginUser();
        }
    }

    /**
     * Payload attached to a DiscoveryItem; DiscoveryItem.getUrl and getVersion fall back to its
     * url and version.
     */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 5060843582622488267L;
        //alert 期望显示的值
        @SerializedName("alert")
        private String mAlert;

        //url
        @SerializedName("url")
        private String mUrl;

        //期望显示的标题
        @SerializedName("title")
        private String mTitle;

        //期望显示的内容
        @SerializedName("detail")
        private String mDetail;

        //version
        @SerializedName("version")
        private String mVersion = "";

        /**
         * Defaults to an empty string, so DiscoveryItem.getVersion can receive "" from here.
         */
        public String getVersion() {
            return mVersion;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getAlert() {
            return mAlert;
        }

        public void setAlert(String alert) {
            mAlert = alert;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getDetail() {
            return mDetail;
        }

        public void setDetail(String detail) {
            mDetail = detail;
        }
    }

    /**
     * A row in the discovery or "me" lists. Server JSON fills the annotated fields, while the red
     * point, group-head flag and cached PicUrl exist only at runtime.
     */
    public static class DiscoveryItem implements Serializable {
        private static final long serialVersionUID = 8260465840637139242L;
        @SerializedName("type")
        protected String mType = "";

        @SerializedName("title")
        private String mTitle = "";

        @SerializedName("normalImage")
        private String mNormalImage = "";

        @SerializedName("url")
        private String mUrl = "";

        @SerializedName("version")
        private String mVersion = "";

        @SerializedName(value = "description", alternate = "subTitle")
        private String mDesc = "";

        /**
         * Despite the JSON name, this is a 0/1 flag: isShowIndicator() is true only when it equals
         * 1, and it defaults to 1.
         */
        @SerializedName("rightResId")
        private int isShowIndicator = 1;

        /**
         * 0 hides the left image, which makes getNormalImageId return -1; "leftResId" is accepted
         * as an alternate key.
         */
        @SerializedName(value = "showImage", alternate = "leftResId")
        private int mShowLeftImage = 1;
        /**
         * Defaults to VIEW_STYLE_NORMAL; the other VIEW_STYLE_ constants below are the other
         * values defined here.
         */
        @SerializedName("viewStyleType")
        private String mViewStyleType = VIEW_STYLE_NORMAL;

        @SerializedName("content")
        private Content mContent;

        @SerializedName("action")
        private int mAction;

        @SerializedName("count")
        private int mCount;

        /**
         * These two flags have no server key and are set only through their setters.
         */
        private boolean isShowRedPoint = false;
        private boolean isGroupHead = false;

        private RedPoint mRedPoint = new RedPoint();
        private PicUrl mNormalPicUrl;

        //默认的图片
        static ArrayMap<String, Integer> sDrawables = new ArrayMap<>(10);

        static {
            // Item types with a built-in drawable; getNormalImageId and getNormalImage both look
            // up the item type here.
            sDrawables.put("myAlbum", R.drawable.list_me_xiangce);
            sDrawables.put("feedback", R.drawable.icon_feedback);
            sDrawables.put("fans", R.drawable.me_fans_icon);
        }

        public DiscoveryItem(String type, String title) {
            mType = type;
            mTitle = title;
        }

        /**
         * Returns -1 when the left image is hidden, otherwise the mapped drawable for the type, or
         * lose_img when the type has none. For example, type "feedback" gives icon_feedback.
         */
        public int getNormalImageId() {
            if (mShowLeftImage == 0) {
                //不显示左侧的图片
                return -1;
            }
            Integer id = sDrawables.get(mType);
            if (id != null) {
                return id;
            } else {
                return R.drawable.lose_img;
            }
        }

        public DiscoveryItem(String type) {
            this(type, "");
        }

        public DiscoveryItem() {

        }

        public String getViewStyleType() {
            return mViewStyleType;
        }

        public void setViewStyleType(String viewStyleType) {
            mViewStyleType = viewStyleType;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        /**
         * An empty URL is taken from the content, when there is one, and cached in the field, so
         * later content changes are not picked up.
         */
        public String getUrl() {
            if (TextUtils.isEmpty(mUrl)) {
                if (mContent != null) {
                    this.mUrl = mContent.getUrl();
                }
            }
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * Only the value 1 shows the indicator; 0 or any other number hides it.
         */
        public boolean isShowIndicator() {
            return isShowIndicator == 1;
        }

        public int getIsShowIndicator() {
            return isShowIndicator;
        }

        public boolean isShowRedPoint() {
            return isShowRedPoint;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            isShowRedPoint = showRedPoint;
        }

        public boolean isGroupHead() {
            return isGroupHead;
        }

        public void setGroupHead(boolean headItem) {
            isGroupHead = headItem;
        }

        public String getNormalImage() {
            if (TextUtils.isEmpty(this.mNormalImage)) {
                if (sDrawables.get(this.mType) != null) {
                    this.mNormalImage = "drawable://" + sDrawables.get(this.mType);
                }
            }
            return mNormalImage;
        }

        public void setNormalImage(String normalImage) {
            this.mNormalImage = normalImage;
        }

        /**
         * Built once from getNormalImage and cached; later setNormalImage calls do not rebuild it.
         */
        public PicUrl getNormalPicUrl() {
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        /**
         * An empty title is looked up by type in AppConfigManager's tab title map, and a missing
         * entry becomes "", so this never returns null.
         */
        public String getTitle() {
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = AppConfigManager.getInstance().mTabTitleMap.get(mType);
                if (mTitle == null) {
                    mTitle = "";
                }
            }
            return mTitle;
        }

        /**
         * Returns getTitle as a CharSequence, so the title-map fallback applies here too.
         */
        public CharSequence getDisplayTitle() {
            return getTitle();
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public Content getContent() {
            return mContent;
        }

        public void setContent(Content content) {
            mContent = content;
        }

        public int getShowLeftImage() {
            return mShowLeftImage;
        }


        public int getAction() {
            return mAction;
        }

        /**
         * Values expected in mViewStyleType; "normal" is the default set in the field initializer.
         */
        public static final String VIEW_STYLE_NORMAL = "normal";
        public static final String VIEW_STYLE_SWITCH = "switch";
        public static final String VIEW_STYLE_DIVIDER = "divider";
        public static final String VIEW_STYLE_MONEY = "money";


        /**
         * Starts as a new RedPoint, so it is non-null unless setRedPoint is given null.
         */
        public RedPoint getRedPoint() {
            return mRedPoint;
        }

        public void setRedPoint(RedPoint redPoint) {
            this.mRedPoint = redPoint;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }

        /**
         * An empty version is taken from the content, when present, and cached, mirroring getUrl.
         */
        public String getVersion() {
            if (TextUtils.isEmpty(mVersion)) {
                if (mContent != null) {
                    this.mVersion = mContent.getVersion();
                }
            }
            return mVersion;
        }

        public void setShowLeftImage(int mShowLeftImage) {
            this.mShowLeftImage = mShowLeftImage;
        }

        public void setIsShowIndicator(int isShowIndicator) {
            this.isShowIndicator = isShowIndicator;
        }

        /**
         * Source retention keeps this annotation out of the compiled class, so nothing can read it
         * at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SourceOnlyMarker {

        }

        /**
         * Returns 0 on every call.
         */
        public int getIsSelected() {
            return 0;
        }
    }
}
