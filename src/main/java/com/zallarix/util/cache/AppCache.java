/*
 * A static wrapper over DataCache that stores serialized objects and strings under string keys.
 * There are two stores. userCache is keyed by id 0 and made at class load; it holds the account
 * list and the update model. cacheInstance is bound to the current account uid and is only set by
 * init(), so init() must run before any method that uses it, or those calls hit a null reference.
 * Many keys add a uid, user id or item id suffix so that entries stay apart per user or per item.
 */
package com.zallarix.util.cache;

import app.context.AppContext;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.login.model.LoginAccount;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.utils.AppStorePrefs;

import storage.StorageUtils;
import storage.UrlUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * App缓存工具类
 */
public class AppCache {
    private static final String accountListKey = "ACCOUNT_LIST";
    private static final String videoListKey = "VIDEO_LIST";
    private static final String updateObjKey = "UPDATE_OBJ";
    private static final String picUrlKey = "PICURL";
    private static final String visitUserInfoKey = "VISITUSER_INFO";
    private static final String commonDraftKey = "ACACHE_COMMON_DRAFT";
    private static final String postVoteKey = "POST_VOTE";
    private static final String videoLocalPathKey = "ACACHE_VIDEO_LOCAL_PATH";
    private static final String redPointsKey = "ACACHE_RED_POINTS";


    private static final String circleAnswerDraftKey = "ACACHE_CIRCLE_ANSWER_DRAFT";

    /**
     * Made on class load with id 0, so its entries do not depend on which account is logged in.
     */
    private static DataCache userCache = DataCache.get(AppContext.getInstance2().getApplication(), 0L);
    private static DataCache cacheInstance;
    /**
     * File fallback read by getAccountList when userCache has no list.
     */
    public final static String accountListPath = StorageUtils.getRootPath() + "acct_list_cache";

    public static void init() {
        // Each call rebinds the store to the current uid, so calling init() again after an account
        // change switches to that account's cache.
        cacheInstance = DataCache.get(AppContext.getInstance2().getApplication(), AppContext.getInstance2().getAccount().getUid());
        // Reads the stored count and writes it back clamped to at least 1.
        int cacheCount = AppStorePrefs.getInt("YouXinCache", 0);
        setCacheCount(cacheCount);
    }

    public static void clearCache() {
        cacheInstance.clear();
    }

    private static void setCacheCount(int cacheCount) {
        // For example, a missing value reads as 0 and is stored as 1; a stored 3 stays 3.
        if (cacheCount < 1) {
            cacheCount = 1;
        }
        AppStorePrefs.putInt("YouXinCache", cacheCount);
    }


    private static String getCacheDir() {
        return DataCache.getCacheDir(AppContext.getInstance2().getApplication()).getAbsolutePath();
    }

    public static String getUserCacheDir() {
        // The path is the DataCache directory, a separator and then the current account uid.
        return getCacheDir() + File.separator + AppContext.getInstance2().getAccount().getUid();
    }

    public static void saveAccountList(ArrayList<LoginAccount> list) {
        userCache.put(accountListKey, list);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LoginAccount> getAccountList() {
        // When the cache returns null, the list is read from the file at accountListPath instead.
        ArrayList<LoginAccount> list = (ArrayList<LoginAccount>) userCache.getAsObject(accountListKey);
        if (list == null) {
            list = (ArrayList<LoginAccount>) UrlUtils.readObject(accountListPath);
        }
        return list;
    }

    public static void saveUpdateModel(UpdateModel updateModel) {
        userCache.put(updateObjKey, updateModel);
    }

    public static UpdateModel getUpdateModel() {
        return (UpdateModel) userCache.getAsObject(updateObjKey);
    }

    public static void removeUpdateModel() {
        userCache.remove(updateObjKey);
    }

    public static void removePostVote(int postId) {
        // The key is the prefix with the id appended: postId 42 gives "POST_VOTE42".
        cacheInstance.remove(postVoteKey + postId);
    }

    public static PicUrl getPicUrl(String picKey) {
        return (PicUrl) cacheInstance.getAsObject(picUrlKey + picKey);
    }

    public static void saveUploadImageUrls(HashMap<String, String> picUrls) {
        // A null map is ignored, so any earlier entry stays.
        if (picUrls == null) {
            return;
        }
        // The uid is in the key as well as in the uid-bound store.
        cacheInstance.put("upload_image_urls_" + AppContext.getInstance2().getAccount().getUid(), picUrls);
    }

    public static HashMap<String, String> getUploadImageUrls() {
        return (HashMap<String, String>)cacheInstance.getAsObject("upload_image_urls_" + AppContext.getInstance2().getAccount().getUid());
    }

    public static void saveDynamicConfig(AppDynamicConfig config) {
        // Saved under a fixed key; a config stored under any other key name is not read by
        // getDynamicConfig.
        cacheInstance.put("dynamic_config_new2", config);
    }

    public static AppDynamicConfig getDynamicConfig() {
        return (AppDynamicConfig) cacheInstance.getAsObject("dynamic_config_new2");
    }

    public static void saveCommonDraft(HashMap<String,HashMap<String,String>> commonDraft) {
        cacheInstance.put(commonDraftKey,commonDraft);
    }

    public static HashMap<String,HashMap<String,String>> getCommonDraft() {
        return (HashMap<String,HashMap<String,String>>) cacheInstance.getAsObject(commonDraftKey);
    }

    public static void saveShareMsg(ShareMsg shareMsg) {
        cacheInstance.put("wx_share_msg", shareMsg);
    }

    public static ShareMsg getShareMsg() {
        return (ShareMsg) cacheInstance.getAsObject("wx_share_msg");
    }

    public static void saveRedPoints(HashMap<Integer, Integer> pointsMap) {
        cacheInstance.put(redPointsKey, pointsMap);
    }

    public static HashMap<Integer, Integer> getRedPoints() {
        return (HashMap<Integer, Integer>) cacheInstance.getAsObject(redPointsKey);
    }

    public static void saveVideoLocalPath(String videoId, String localPath) {
        cacheInstance.put(videoLocalPathKey + videoId, localPath);
    }

    public static String getVideoLocalPath(String videoId) {
        return cacheInstance.getAsString(videoLocalPathKey + videoId);
    }

    public static void saveCircleAnswerDraft(String circleId, EditorData draft) {
        // The key is prefix + user id + "_" + circleId: user 7 and circle "c1" give
        // "ACACHE_CIRCLE_ANSWER_DRAFT7_c1". The user id comes from AppContext.getInstance(), not
        // getInstance2().
        cacheInstance.put(circleAnswerDraftKey + AppContext.getInstance().getUserId() + "_" + circleId, draft);
    }

    public static void removeCircleAnswerDraft(String circleId) {
        cacheInstance.remove(circleAnswerDraftKey + AppContext.getInstance().getUserId() + "_" + circleId);
    }

    public static EditorData getCircleAnswerDraft(String circleId) {
        return (EditorData) cacheInstance.getAsObject(circleAnswerDraftKey + AppContext.getInstance().getUserId() + "_" + circleId);
    }

    public static void saveCircleAnswerDraftId(String draftId) {
        // There is no circle suffix, so each user keeps a single draft id; the "_" in per-circle
        // keys keeps the two kinds of key apart.
        cacheInstance.put(circleAnswerDraftKey + AppContext.getInstance().getUserId(), draftId);
    }

    public static String getCircleAnswerDraftId() {
        return cacheInstance.getAsString(circleAnswerDraftKey + AppContext.getInstance().getUserId());
    }
}
