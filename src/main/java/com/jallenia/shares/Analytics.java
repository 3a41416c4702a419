/*
 * Sends usage analytics to the Umeng MobclickAgent SDK and builds a device identity string.
 * Callers pass one of the string constants below as an event key to onEvent, onEventWithParams or
 * onEventWithValue. Each of these checks the context and key, then either wraps the call in an
 * EventTask handed to AppContext or calls sendEventValue at once. sendEventValue turns the varargs
 * into a key/value map and forwards it with a numeric value. The page methods forward page names,
 * and the Activity variants also forward resume and pause. buildDeviceInfo combines a phone id, a
 * network MAC and ANDROID_ID into JSON, with hasPermission gating the phone id.
 */
package com.jallenia.shares;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import api.AppConfig;
import app.core.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.jallenia.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Analytics {

    public static final String TAG = "a";

    /**
     * Event keys for the onEvent methods. When a key is passed in, its string value reaches
     * MobclickAgent as the event id, not its field name. Changing a value therefore reports the
     * event under a different id.
     */
    public static final String HP_COLLECT = "hp_collect";
    public static final String HP_FX_WX = "hp_fx_wx";
    public static final String HP_FX_QQ = "hp_fx_qq";
    public static final String HP_FX_WB = "hp_fx_wb";
    public static final String HP_FX_HY = "hp_fx_hy";
    public static final String HP_FX_DT = "hp_fx_dt";

    // 个人主页
    public static final String ME_OPT = "me_opt";
    public static final String ME_FB = "me_fb";
    public static final String ME_FRIEND = "me_friend";
    public static final String ME_TIE = "me_tie";
    public static final String ME_COLLECT = "me_collect";
    public static final String ME_WXGZH = "me_wxgzh";
    public static final String ME_DOWNLOAD = "me_download";
    public static final String ME_SET_GAME = "me_set_game";
    public static final String ME_SET_GL = "me_set_gl";
    public static final String ME_SHAREAPP = "me_shareapp";

    public static final String ZPQ_TAB = "zpq_tab";
    public static final String ZPQ_XQ = "zpq_xq";
    public static final String ZPQ_HD = "zpq_hd";
    public static final String ZPQ_NUM = "zpq_num";
    public static final String ZPQ_XQ_NUM = "zpq_xq_num";
    public static final String ZPQ_PZ = "zpq_pz";
    public static final String ZPQ_PHOTO = "zpq_photo";
    public static final String ZPQ_CAM = "zpq_cam";
    public static final String ZPQ_TIME = "zpq_time";

    // 下载
    public static final String DB_DOWN = "db_down";

    public static final String SP_SHUAXIN = "sp_shuaxin";
    public static final String SP_DETAIL_HC = "sp_detail_hc";
    public static final String SP_LB_HC = "sp_lb_hc";
    public static final String SP_LX = "sp_lx";
    public static final String SP_LX_NUM = "sp_lx_num";

    //游戏专题
    public static final String YXZT_NUM = "yxzt_num";
    public static final String YXZT_SP_NUM = "yxzt_sp_num";
    public static final String YXZT_WZ_NUM = "yxzt_wz_num";

    //游戏攻略
    public static final String GL_TAB = "gl_tab";
    public static final String GL_SEARCH = "gl_search";
    public static final String GL_TIME = "gl_time";
    public static final String GL_NUM = "gl_num";
    public static final String GL_AD = "gl_ad";
    public static final String GL_ART = "gl_art";
    public static final String GL_TOP = "gl_top";
    public static final String GL_SHARE_WX = "gl_share_wx";
    public static final String GL_SHARE_QQ = "gl_share_qq";
    public static final String GL_SHARE_WB = "gl_share_wb";
    public static final String GL_SHARE_URL = "gl_share_url";

    //首页
    public static final String HP_BK_HT = "hp_bk_ht";
    public static final String HP_BK_KB = "hp_bk_kb";
    public static final String HP_TAB_DH = "hp_tab_dh";
    public static final String HP_TAB_XL = "hp_tab_xl";
    public static final String HP_BK_YD = "hp_bk_yd";
    public static final String HP_NUM = "hp_num";
    public static final String HP_DETAIL = "hp_detail";
    public static final String HP_VIDEO = "hp_video";

    public static final String FLSQ_TAB = "flsq_tab";
    public static final String FLSQ_DETAIL = "flsq_detail";
    public static final String FLSQ_TJ_NUM = "flsq_tj_num";
    public static final String FLSQ_TJ_TIME = "flsq_tj_time";
    public static final String[] SORT_TYPES = new String[]{"\u52a8\u6001-\u6700\u65b0", "\u52a8\u6001-\u6700\u70ed"};
    public static final String FLSQ_XQ_NUM = "flsq_xq_num";
    public static final String FLSQ_TIME = "flsq_time";
    public static final String FLSQ_NUM = "flsq_num";
    public static final String FLSQ_DK_NUM = "flsq_dk_num";

    // 统计游戏工具使用情况
    public static final String GAME_TOOL = "game_tool";
    public static final String GAME_ARMY = "game_army";
    public static final String GAME_DB = "game_db";
    public static final String GAME_CHAT = "game_chat";
    public static final String GAME_STRATEGY = "game_strategy";
    public static final String COMMUNITY_TOOL = "community_tool";
    public static final String COMMUNITY_ARMY = "community_army";
    public static final String COMMUNITY_TIEZI = "community_tiezi";

    public static final String SQ_FATIE = "sq_fatie";
    public static final String SQ_SWIGAME = "sq_swigame";
    public static final String SQ_HUIFU = "sq_huifu";
    public static final String SQ_PINLUN = "sq_pinlun";
    public static final String SQ_DIANZAN = "sq_dianzan";
    public static final String SQ_TZ_NUM = "sq_tz_num";
    public static final String SQ_JH_NUM = "sq_jh_num";
    public static final String SQ_JH_TAB = "sq_jh_tab";
    public static final String SQ_SEARCH = "sq_search";
    public static final String SQ_NEWS = "sq_news";
    public static final String SQ_UPDATE = "sq_update";
    public static final String SQ_MODULE = "sq_module";
    public static final String SQ_VIEW = "sq_view";
    public static final String SQ_HOTTAB = "sq_hottab";
    public static final String SQ_TZ_DETAIL = "sq_tz_detail";
    public static final String SQ_PX_HF = "sq_px_hf";
    public static final String SQ_PX_FB = "sq_px_fb";
    public static final String SQ_TP_TRAFFIC = "sq_tp_traffic";
    public static final String SQ_TP_SUCCESS = "sq_tp_success";

    public static final String DM_PAGE = "dm_page";
    public static final String DM_SHUAXIN = "dm_shuaxin";
    public static final String DM_DETAIL = "dm_detail";
    public static final String DM_DETAIL_PL = "dm_detail_pl";
    public static final String DM_DETAIL_COLLECT = "dm_detail_collect";
    public static final String DM_DETAIL_ZAN = "dm_detail_zan";
    public static final String DM_DETAIL_SHARE = "dm_detail_share";
    public static final String DM_HOME_PAGE = "dm_home_page";
    public static final String DM_DETAIL_PAGE = "dm_detail_page";
    public static final String DM_BQDETAIL_PAGE = "dm_bqdetail_page";
    public static final String DM_TAB = "dm_tab";
    public static final String DM_TAG = "dm_tag";
    public static final String DM_LB = "dm_lb";
    public static final String DM_FX_QQ = "dm_fx_qq";
    public static final String DM_FX_WB = "dm_fx_wb";
    public static final String DM_FX_WX = "dm_fx_wx";
    public static final String DM_FX_WXT = "dm_fx_wxt";
    public static final String DM_FX_URL = "dm_fx_url";
    public static final String DM_FX_DT = "dm_fx_dt";
    public static final String DM_FX_HY = "dm_fx_hy";

    public static final String SESSION_ARMY = "session_army";
    public static final String SESSION_CHAT = "session_chat";
    public static final String SESSION_GROUP = "session_group";

    public static final String HZ_DAY_ACTIVE_USER = "HZ_DAY_ACTIVE_USER";
    public static final String HZ_WEEK_ACTIVE_USER = "HZ_WEEK_ACTIVE_USER";
    public static final String HZ_MONTH_ACTIVE_USER = "HZ_MONTH_ACTIVE_USER";
    public static final String HZ_DAY_CREATE_QUESTION = "HZ_DAY_CREATE_QUESTION";
    public static final String HZ_DAY_ANSWER_QUESTION = "HZ_DAY_ANSWER_QUESTION";
    public static final String HZ_DAY_ANSWER_COMMENT = "HZ_DAY_ANSWER_COMMENT";
    public static final String HZ_DAY_ANSWER_PRAISE = "HZ_DAY_ANSWER_PRAISE";
    public static final String HZ_DAY_ARTICLE_COMMENT = "HZ_DAY_ARTICLE_COMMENT";
    public static final String HZ_DAY_ARTICLE_PRAISE = "HZ_DAY_ARTICLE_PRAISE";
    public static final String HZ_DAY_ARTICLE_COLLECTION = "HZ_DAY_ARTICLE_COLLECTION";

    public static final String SP_PAGE = "sp_page";
    public static final String DP_HOME_PAGE = "dp_home_page";
    public static final String SP_TAB = "sp_tab";
    public static final String SP_BANNER = "sp_banner";
    public static final String SP_LB = "sp_lb";
    public static final String SP_TAG = "sp_tag";
    public static final String SP_SEARCH = "sp_search";
    public static final String SP_DETAIL_PAGE = "sp_detail_page";
    public static final String SP_TAG_DETAIL_PAGE = "sp_tag_detail_page";
    public static final String SP_DETAIL = "sp_detail";
    public static final String SP_PL = "sp_pl";
    public static final String SP_ZAN = "sp_zan";
    public static final String SP_COLLECT = "sp_collect";
    public static final String SP_LX_BF = "sp_lx_bf";
    public static final String SP_DOWNLOAD = "sp_download";
    public static final String SP_S_PLAY = "sp_s_play";
    public static final String SP_L_PLAY = "sp_l_play";
    public static final String SP_FX_QQ = "sp_fx_qq";
    public static final String SP_FX_WB = "sp_fx_wb";
    public static final String SP_FX_WX = "sp_fx_wx";
    public static final String SP_FX_WXT = "sp_fx_wxt";
    public static final String SP_FX_URL = "sp_fx_url";
    public static final String SP_FX_DT = "sp_fx_dt";
    public static final String SP_FX_HY = "sp_fx_hy";

    /**
     * Holds one deferred event send. The Context is kept only through a WeakReference, so a queued
     * task does not by itself keep it reachable. If it has been collected before run executes, get
     * returns null, and that null is passed on to sendEventValue, whose catch absorbs any
     * Exception the SDK throws.
     */
    private static class EventTask implements Runnable {
        private WeakReference<Context> contextRef;
        private String eventName;
        private int eventValue;
        private String[] params;

        public EventTask(Context context, String eventKey, int eventValue, String... params) {
            this.contextRef = new WeakReference<>(context);
            this.eventName = eventKey;
            this.eventValue = eventValue;
            this.params = params;
        }

        @Override
        public void run() {
            sendEventValue(contextRef.get(), eventName, eventValue, params);
        }
    }

    /**
     * Records an event with no parameters and value -1. The single "" it passes makes params
     * length 1, and toParamMap stops before an unpaired last entry, so the map sent is empty.
     */
    public static void onEvent(Context context, String eventKey) {
        onEventWithParams(context, eventKey, "");
    }

    /**
     * params are read in pairs: key, value, key, value. A null context, or an empty or null key,
     * drops the event silently. On the main looper's thread the send is wrapped in an EventTask
     * and handed to AppContext.runOnMainThread. On any other thread it is sent right away on the
     * calling thread. -1 is passed as the value.
     */
    public static void onEventWithParams(Context context, String eventKey, String... params) {
        if (context != null && !TextUtils.isEmpty(eventKey)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                EventTask task = new EventTask(context, eventKey, -1, params);
                AppContext.getInstance().runOnMainThread(task);
            } else {
                sendEventValue(context, eventKey, -1, params);
            }
        }
    }

    /**
     * Applies the same checks and thread handling as onEventWithParams, but forwards the caller's
     * eventValue instead of -1.
     */
    public static void onEventWithValue(Context context, String eventKey, int eventValue,
            String... params) {
        if (context != null && !TextUtils.isEmpty(eventKey)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                EventTask task = new EventTask(context, eventKey, eventValue, params);
                AppContext.getInstance().runOnMainThread(task);
            } else {
                sendEventValue(context, eventKey, eventValue, params);
            }
        }
    }

    /**
     * Makes the actual SDK call on whatever thread runs it. An Exception from building the map or
     * from MobclickAgent is caught and logged only when LogUtils.isDebug is true, so it does not
     * reach the caller. The debug line after the try is written whether or not the send succeeded.
     */
    private static void sendEventValue(Context context, String eventKey, int eventValue,
            String... params) {
        try {
            MobclickAgent.onEventValue(context, eventKey, toParamMap(params), eventValue);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.logError(TAG, e);
            }
        }
        if (LogUtils.isLogEnabled()) {
            LogUtils.logDebug(TAG, "onEventValue key = " + eventKey + " value = " + eventValue);
        }
    }

    /**
     * @param pageName 页面路径名。
     */
    public static void onPageStart(String pageName) {
        // Throwable, not just Exception, is caught, so even an Error from the SDK or the logger
        // does not propagate to the caller.
        try {
            if (LogUtils.isDebug()) {
                LogUtils.logInfo(TAG, "onPageStart " + pageName);
            }
            MobclickAgent.onPageStart(pageName);
        } catch (Throwable t) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError(TAG, t);
            }
        }
    }

    /**
     * @param context activity自身的实例
     * @param pageName 页面路径名。
     */
    public static void onPageStartWithResume(Activity context, String pageName) {
        // A null Activity returns before anything is recorded, so neither the page start nor the
        // resume is sent. Both calls share one try, so if onPageStart throws, onResume is skipped.
        if (context == null) {
            return;
        }
        try {
            if (LogUtils.isDebug()) {
                LogUtils.logInfo(TAG, "onPageStart " + pageName);
            }
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(context);
        } catch (Throwable t) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError(TAG, t);
            }
        }
    }

    /**
     * @param pageName 页面路径名。
     */
    public static void onPageEnd(String pageName) {
        // Follows the same pattern as onPageStart: it logs when debugging, forwards the name and
        // swallows any Throwable.
        try {
            if (LogUtils.isDebug()) {
                LogUtils.logInfo(TAG, "onPageEnd " + pageName);
            }
            MobclickAgent.onPageEnd(pageName);
        } catch (Throwable t) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError(TAG, t);
            }
        }
    }

    /**
     * @param context activity自身的实例
     * @param pageName 页面路径名。
     */
    public static void onPageEndWithPause(Activity context, String pageName) {
        // Mirrors onPageStartWithResume. A null Activity sends nothing, the page end goes out
        // before onPause, and a Throwable from onPageEnd skips onPause.
        if (context == null) {
            return;
        }
        try {
            if (LogUtils.isDebug()) {
                LogUtils.logInfo(TAG, "onPageEnd " + pageName);
            }
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(context);
        } catch (Throwable t) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError(TAG, t);
            }
        }
    }

    //键入参数如果为奇数，则最后一个被抛弃
    private static Map toParamMap(@NonNull String... params) {
        Map map = new HashMap();
        int i = 0;
        // The loop runs only while two entries remain. For {"a","1","b"} it runs once with i=0,
        // stores a=1, and exits at i=2 because 3 < 3 is false. A repeated key keeps its last
        // value. A null params array throws at params.length.
        for (; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return map;
    }

    public static void initAnalytics(Context context) {
        // The channel from ChannelManager and the app key from AppConfig are combined into an SDK
        // config with the normal scenario type. startWithConfigure then starts the agent with that
        // config.
        String channel = ChannelManager.getChannel();
        if (LogUtils.isDebug()) {
            LogUtils.logInfo(TAG, "init channel = " + channel);
        }
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, AppConfig.getAppKey(), channel, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * 获取设备信息：硬件mac地址、手机串号
     *
     * @param context context
     * @return {“device_id”:"", "mac":""}
     */
    public static String buildDeviceInfo(final Context context) {
        // Any exception inside, including both network address files being missing, makes the
        // method print it and return null.
        try {
            JSONObject object = null;
            object = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "";
            // The telephony id is read only when READ_PHONE_STATE is granted. Otherwise deviceId
            // stays "" and the fallbacks below apply.
            if (tm != null && hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                deviceId = tm.getDeviceId();
            }
            FileReader fr = null;
            // The wlan0 file is tried first, and only a FileNotFoundException switches to eth0. If
            // the eth0 file is also missing, its exception reaches the outer catch and the method
            // returns null.
            try {
                fr = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fr = new FileReader("/sys/class/net/eth0/address");
            }

            BufferedReader br = null;
            String mac = null;
            try {
                br = new BufferedReader(fr, 1024);
                // Only the first line of the file is used. A read error leaves mac null.
                mac = br.readLine();
            } catch (IOException e) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.logDebug(TAG, e);
                }
                mac = null;
            } finally {
                // fr is non-null here, because the open above either succeeded or threw out to the
                // outer catch.
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // When mac is null, JSONObject.put removes the mapping, so the JSON then has no "mac"
            // entry.
            object.put("mac", mac);
            // device_id falls back in this order: the telephony id, then the MAC, then ANDROID_ID.
            // A null from getDeviceId counts as empty. For example, without the phone permission
            // and with a readable wlan0 file, device_id equals the MAC string.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            object.put("device_id", deviceId);

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * check if an permission  is granted.
     *
     * @param context    context
     * @param permission permission name
     * @return if a permission is granted, return true; otherwise return false
     */
    public static boolean hasPermission(Context context, String permission) {
        // On API 23 and above, checkSelfPermission is looked up and invoked by reflection. Any
        // failure, such as a missing method or a non-Integer result, yields false instead of an
        // exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // use context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            try {
                Method checkSelfPermission = Class.forName("android.content.Context")
                        .getMethod("checkSelfPermission", String.class);
                Object object = checkSelfPermission.invoke(context, permission);
                return ((Integer) object) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                return false;
            }
        }

        // Below API 23, the permission is checked for this app's own package name through
        // PackageManager.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
