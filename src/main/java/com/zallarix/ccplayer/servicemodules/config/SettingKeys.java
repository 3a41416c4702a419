/*
 * Defines the string keys that name settings and profile entries, and fills a key-to-title map
 * from string resources. The keys are compile-time constant strings, which lets
 * AppLinkRouter.openDiscoveryItem use them as switch case labels. fillTitles links a subset of
 * them to display titles.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.support.v4.util.ArrayMap;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;

import java.util.Locale;

public class SettingKeys {
    /**
     * feed, openUrl, feedback and newsNotification have package access, so only code in this
     * package can name them.
     */
    static final String feed = "feed";
    /**
     * The value is openURL, with URL in capitals. Type strings are compared case-sensitively, so
     * "openUrl" would not match this key.
     */
    static final String openUrl = "openURL";
    static final String feedback = "feedback";
    public static final String shareApp = "shareApp";
    static final String newsNotification = "newsNotification"; // 新消息提醒
    public static final String autoPlayOnlyWifi = "autoPlayOnlyWifi"; // 开关: Wi-Fi自动播放
    public static final String clearCache = "clearCache"; // 清除缓存
    public static final String receiverNewMsgNotification = "receiverNewMsgNotification"; // 接收新消息通知
    public static final String voice = "voice";
    public static final String vibration = "vibration";
    public static final String phoneNumber = "phoneNumber";
    public static final String password = "password";
    public static final String phoneCodeVerification = "phoneCodeVerification";
    public static final String originalPasswordVerification = "originalPasswordVerification";

    public static final String type = "type";
    public static final String discovery = "discovery";
    public static final String me = "me";
    public static final String timeline = "timeline";
    public static final String setting = "setting";
    public static final String webpage = "webpage";
    public static final String video = "video";
    public static final String myAlbum = "myAlbum";
    public static final String myTimeline = "myTimeline";
    public static final String userAlbum = "userAlbum";
    public static final String userPostItem = "userPostItem";
    public static final String userTimeLine = "userTimeLine";
    public static final String userComment = "userComment";
    public static final String sendpost = "sendpost";
    public static final String home = "home";
    public static final String fans = "fans";
    public static final String concern = "concern";
    public static final String follower = "follower";
    public static final String mypostitem = "mypostitem";
    public static final String myarticlecomment = "myarticlecomment";
    public static final String accountSafe = "accountSafe";
    public static final String shakeFeedback = "shakeFeedback"; // 摇一摇意见反馈
    public static final String checkUpdate = "checkUpdate";
    public static final String featureIntroduce = "featureIntroduce"; // 功能介绍
    public static final String divider = "divider";
    public static final String appPassword = "appPassword";

    /**
     * Writes one localized title per key into titles; viewCls and iconList are accepted but left
     * untouched. ArrayMap.put replaces an existing value, so calling this twice still leaves one
     * entry per key. feed, openUrl, type, discovery, timeline, divider, sendpost and the user*
     * keys get no title here.
     */
    static void fillTitles(ArrayMap<String, Class> viewCls, ArrayMap<String, String> titles, ArrayMap<String, Integer[]> iconList) {
        titles.put(SettingKeys.fans, AppUtils.getStringRes(R.string.fans));
        titles.put(SettingKeys.me, AppUtils.getStringRes(R.string.me));
        titles.put(SettingKeys.setting, AppUtils.getStringRes(R.string.settings));
        titles.put(SettingKeys.webpage, AppUtils.getStringRes(R.string.web_page));
        titles.put(SettingKeys.video, AppUtils.getStringRes(R.string.video));
        titles.put(SettingKeys.myAlbum, AppUtils.getStringRes(R.string.my_album));
        titles.put(SettingKeys.feedback, AppUtils.getStringRes(R.string.feedback));
        // share_app is a format string, and the app_name resource is inserted into it using the
        // default locale.
        titles.put(SettingKeys.shareApp, String.format(Locale.getDefault(), AppUtils.getStringRes(R.string.share_app), AppUtils.getStringRes(R.string.app_name)));
        titles.put(SettingKeys.myarticlecomment, AppUtils.getStringRes(R.string.tab_comments));
        titles.put(SettingKeys.mypostitem, AppUtils.getStringRes(R.string.tab_posts));
        titles.put(SettingKeys.myTimeline, AppUtils.getStringRes(R.string.tab_trends));
        titles.put(SettingKeys.home, AppUtils.getStringRes(R.string.home)); // 主页
        titles.put(SettingKeys.concern, AppUtils.getStringRes(R.string.concern));
        titles.put(SettingKeys.follower, AppUtils.getStringRes(R.string.follower)); // 粉丝
        titles.put(SettingKeys.accountSafe, AppUtils.getStringRes(R.string.account_safety));  //  账号安全
        titles.put(SettingKeys.newsNotification, AppUtils.getStringRes(R.string.new_message_notification));  // 新消息提醒
        titles.put(SettingKeys.shakeFeedback, AppUtils.getStringRes(R.string.shake_feedback));  // 摇一摇意见反馈
        titles.put(SettingKeys.checkUpdate, AppUtils.getStringRes(R.string.check_update));
        titles.put(SettingKeys.featureIntroduce, AppUtils.getStringRes(R.string.new_features)); // 功能介绍
        titles.put(SettingKeys.clearCache, AppUtils.getStringRes(R.string.clear_disk_cache));  // 清除缓存
        titles.put(SettingKeys.autoPlayOnlyWifi, AppUtils.getStringRes(R.string.auto_play_only_wifi));
        titles.put(SettingKeys.appPassword, AppUtils.getStringRes(R.string.youxin_password));
        titles.put(SettingKeys.receiverNewMsgNotification, AppUtils.getStringRes(R.string.receive_new_message_notifications));
        titles.put(SettingKeys.voice, AppUtils.getStringRes(R.string.voice));
        titles.put(SettingKeys.vibration, AppUtils.getStringRes(R.string.vibration));
        titles.put(SettingKeys.phoneNumber, AppUtils.getStringRes(R.string.phone_number));
        titles.put(SettingKeys.password, AppUtils.getStringRes(R.string.password));
        titles.put(SettingKeys.phoneCodeVerification, AppUtils.getStringRes(R.string.phone_code_verification));
        titles.put(SettingKeys.originalPasswordVerification, AppUtils.getStringRes(R.string.original_password_verification));
    }

}
