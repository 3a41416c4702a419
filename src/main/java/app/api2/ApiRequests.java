/*
 * Wraps the app's common server calls. Each method joins the API host from AppContext with a path
 * from ApiEndpoints and adds form parameters or a Gson-built JSON body. It then sets a tag and
 * hands the request to HttpClient. Most methods pass the caller's JsonCallback, so results arrive
 * asynchronously through it. fetchCurrentUser and bindPushDevice use their own callbacks: the
 * first copies the fetched user into AppContext and the local user table, the second chains two
 * device registrations. Some methods pass the tag through unwrapTag, others pass it as given.
 */
package app.api2;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.MsgManagerModel;
import com.jallenia.models.RedPointCountsModelWrapper;
import com.jallenia.models.banner.Banner;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.models.secret.QuestionWrapperModel;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.User;
import com.jallenia.models.user.UserStatisModel;
import com.jallenia.utils.LogUtils;

import com.lzy.okgo.request.BaseBodyRequest;

import app.net.ApiParams;
import app.net.HttpRequestUtils;

import app.db.schema.UserTable;

import io.reactivex.Flowable;

import okhttp3.Call;
import okhttp3.Response;

import app.rx.LoggingSubscriber;

import app.util.RxSchedulers;

import http.HttpClient;

import app.core.AppContext;

/**
 * 常用接口请求封装。
 */
public class ApiRequests extends HttpRequestUtils {

    /** 关注用户 */
    public static void followUser(Object tag, long uid2, final JsonCallback<SimpleResponse> callback) {
        // Sends the target id as form parameter uid2; the reply is parsed as a SimpleResponse.
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.FOLLOW)
                .tag(unwrapTag(tag))
                .params("uid2", String.valueOf(uid2))
                .execute(callback);
    }

    /** 取消关注 */
    public static void unfollowUser(Object tag, long uid2, final JsonCallback<SimpleResponse> callback) {
        // Uses DELETE and sends the given id under the form key uid1, where followUser uses uid2.
        HttpClient.delete(AppContext.getInstance().getApiHost() + ApiEndpoints.UNFOLLOW)
                .tag(unwrapTag(tag))
                .params("uid1", String.valueOf(uid2))
                .execute(callback);
    }

    /** 获取用户统计数据 */
    public static void getUserStatis(Object tag, long uid, @NonNull String[] uids,
                                     final JsonCallback<LzyResponse<UserStatisModel>> callback) {
        // The body gets fields only when uids is non-empty. With an empty array neither arr nor
        // suid is added and the body is just {}. A null array throws NullPointerException at
        // uids.length.
        JsonObject json = new JsonObject();
        if (uids.length > 0) {
            JsonArray array = new JsonArray();
            for (String s : uids) {
                array.add(s);
            }
            json.add("arr", array);
            // Example: uid 7 with uids {"3","5"} gives {"arr":["3","5"],"suid":7}.
            json.addProperty("suid", uid);

        }
        // The JSON goes as the request body rather than as form fields, and the tag is passed
        // unchanged.
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.USER_STATIS).tag(tag)
                .upJson(json.toString())
                .execute(callback);
    }

    /** 获取手机验证码 */
    public static void sendPhoneCode(Object tag, String phone, int type, final JsonCallback<SimpleResponse> callback) {
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.SEND_PHONE_CODE)
                .tag(tag)
                .params("phone", phone)
                .params("type", type)
                .execute(callback);
    }

    /**
     * Posts the phone and the entered code to the login-code path; a successful reply is parsed
     * into an Account.
     */
    public static void verifyPhoneCode(Object tag, String phone, String verCode, final JsonCallback<LzyResponse<Account>> callback) {
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.LOGIN_CODE)
                .tag(tag)
                .params("phone", phone)
                .params("code", verCode)
                .execute(callback);
    }

    /** 同步用户信息 */
    public static void fetchCurrentUser(Object tag) {
        // Does nothing unless AppContext reports a first launch, so on other launches this method
        // does not refresh the stored user.
        if (!AppContext.getInstance().isFirstLaunch()) return;
        // getSessionToken() returns getApiHost(), so this URL has the same host as the other
        // requests.
        HttpClient.get(ApiEndpoints.getSessionToken() + ApiEndpoints.USER_MY)
                .tag(unwrapTag(tag))
                .execute(new JsonCallback<LzyResponse<HttpResult<User>>>() {
                    @Override
                    public void onSuccess(LzyResponse<HttpResult<User>> response, Call call, Response resp) {
                        // A null response, a null HttpResult or a null User ends the callback
                        // without touching AppContext or the table.
                        if (response == null || response.getData() == null || response.getData().data == null)
                            return;
                        // 存本地 & 同步数据库
                        User user = response.getData().data;
                        // hasPass and the phone are set on AppContext right away, before the table
                        // write is even scheduled.
                        AppContext.getInstance()
                                .setHasPass(user.getHasPass());
                        AppContext.getInstance().setSafePhone(user.getPhone());
                        // The AppContext writes above happen on the callback thread. The table
                        // update is handed to a chain built with RxSchedulers.io().
                        Flowable.just(user).subscribeOn(RxSchedulers.io())
                                .map(data -> {
                                    // An exception from UserTable.update reaches LoggingSubscriber
                                    // as onError rather than the HTTP callback. The returned true
                                    // only signals that the write finished.
                                    UserTable.update(data);
                                    return true;
                                }).subscribe(new LoggingSubscriber());
                    }

                    // Failures are ignored, so AppContext and the table keep their previous
                    // values.
                    @Override
                    public void onError(LzyResponse<HttpResult<User>> lzyResponse, Call call, Response response, Exception e) {
                    }
                });
    }


    /**
     * 删除文章
     */
    public static void deleteArticle(Object tag, long articleId, final JsonCallback<SimpleResponse> callback) {
        // Article 42 gives the host followed by "api/article/42".
        HttpClient.delete(AppContext.getInstance().getApiHost() + ApiEndpoints.ARTICLE + "/" + articleId)
                .tag(unwrapTag(tag))
                .execute(callback);
    }

    public static void deleteComment(Object tag, long commentId, final JsonCallback<SimpleResponse> callback) {
        // Logs the full URL under the tag "url" before sending; the same string is built again for
        // the request.
        LogUtils.logDebug("url", AppContext.getInstance().getApiHost() + ApiEndpoints.COMMENT + "/" + commentId);
        HttpClient.delete(AppContext.getInstance().getApiHost() + ApiEndpoints.COMMENT + "/" + commentId)
                .tag(unwrapTag(tag))
                .execute(callback);
    }

    /**
     * GET with no parameters. It pairs with uploadSecretValidation, which posts an index for a
     * question id.
     */
    public static void getValidateQuestion(Object tag, final JsonCallback<LzyResponse<QuestionWrapperModel>> callback) {
        HttpClient.get(AppContext.getInstance().getApiHost() + ApiEndpoints.SECRET_VALIDATE_QUESTION)
                .tag(unwrapTag(tag))
                .execute(callback);
    }

    public static void uploadSecretValidation(Object tag, long qid, int index, final JsonCallback<SimpleResponse> callback) {
        // Body example: qid 9 and index 2 give {"index":2,"qid":9}.
        JsonObject json = new JsonObject();
        json.addProperty("index", index);
        json.addProperty("qid", qid);
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.SECRET_VALIDATE_UPLOAD)
                .upJson(json.toString())
                .tag(tag)
                .execute(callback);
    }

    /**
     * 检测新版本
     */
    public static void checkAppUpdate(Object tag, String appVer, final JsonCallback<LzyResponse<UpdateModel>> callback) {
        // CacheMode.NO_CACHE sends every update check to the network instead of answering from a
        // stored reply.
        HttpClient.get(AppContext.getInstance().getApiHost() + ApiEndpoints.APP_UPDATE)
                .tag(tag)
                .params("device", ApiParams.getPlatformName())
                .params("project", ApiParams.getPackageName())
                .params("appver", appVer)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * 热门搜索
     */
    public static void getHotSearch(Object tag, final JsonCallback<LzyResponse<CommonListModel<String>>> callback) {
        // Page size is fixed at 10 and no page index is sent.
        HttpClient.get(AppContext.getInstance().getApiHost() + ApiEndpoints.HOT_SEARCH)
                .tag(unwrapTag(tag))
                .params("pagesize", 10)
                .execute(callback);
    }

    /**
     * 获取Banner
     */
    public static void getBanners(Object tag, String type, final JsonCallback<LzyResponse<CommonListModel<Banner>>> callback) {
        HttpClient.get(AppContext.getInstance().getApiHost() + ApiEndpoints.BANNER_LIST)
                .tag(unwrapTag(tag))
                .params("type", type)
                .execute(callback);
    }


    public static void toggleCollection(Object tag, boolean isCancel, String type, long rid,
                                        final JsonCallback<SimpleResponse> callback) {
        // Typed as BaseBodyRequest so the DELETE and POST branches share the upJson/tag/execute
        // chain below.
        BaseBodyRequest request;

        // true sends DELETE and false sends POST, with the same body in both cases. For example,
        // type "article" and rid 8 give {"type":"article","rid":8}.
        if (isCancel) {
            request = HttpClient.delete(AppContext.getInstance().getApiHost() + ApiEndpoints.COLLECTION);
        } else {
            request = HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.COLLECTION);
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("rid", rid);
        request.upJson(json.toString())
                .tag(tag)
                .execute(callback);
    }

    public static void getRedDotCounts(Object tag, final JsonCallback<LzyResponse<RedPointCountsModelWrapper>> callback) {
        // Seven fixed codes, sent in this order as {"types":[101,1,130,102,30,2,201]}.
        int[] types = new int[]{101, 1, 130, 102, 30, 2, 201};
        JsonObject jsonObject = new JsonObject();
        JsonArray array = new JsonArray();
        for (int type : types) {
            array.add(type);
        }
        jsonObject.add("types", array);
        // FIRST_CACHE_THEN_REQUEST has OkGo use a cached reply first and then go to the network.
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.MESSAGE_RED_DOT)
                .tag(tag)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .upJson(jsonObject.toString())
                .execute(callback);
    }

    /** 先解绑再用 registrationId 绑定推送设备 */
    public static void bindPushDevice(Object tag, final String registrationId) {
        // The first POST sends registrationId "0" and suid 0. Only a successful reply to it starts
        // the second POST with the real values.
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.USER_DEVICE)
                .params("registrationId", "0")
                .params("suid", 0)
                .tag(unwrapTag(tag))
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                        // suid is read from AppContext when the first reply arrives, not when
                        // bindPushDevice was called.
                        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.USER_DEVICE)
                                .params("registrationId", registrationId)
                                .params("suid", String.valueOf(AppContext.getInstance().getUserId()))
                                .tag(unwrapTag(tag))
                                .execute(new JsonCallback<SimpleResponse>() {
                                    @Override
                                    public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                                        // Success is only logged, and only when LogUtils.isDebug()
                                        // is true; no caller is told either way.
                                        if (LogUtils.isDebug()) {
                                            LogUtils.logInfo("push", "bind push success");
                                        }
                                    }

                                    // A failure of the second POST is dropped silently.
                                    @Override
                                    public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {

                                    }
                                });
                    }

                    // If the first POST fails, the second one is never sent and nothing is
                    // reported.
                    @Override
                    public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {

                    }
                });
    }

    public static void getMessageManager(Object tag, final JsonCallback<LzyResponse<MsgManagerModel>> callback) {
        // GET with no parameters; the reply is parsed as a MsgManagerModel.
        HttpClient.get(AppContext.getInstance().getApiHost() + ApiEndpoints.MESSAGE_MANAGER)
                .tag(unwrapTag(tag))
                .execute(callback);
    }

    public static void setMessageSwitch(Object tag, String rawData, final JsonCallback<SimpleResponse> callback) {
        // rawData is posted unchanged as the JSON body, so the caller must pass complete JSON
        // text.
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.MESSAGE_SWITCH)
                .tag(unwrapTag(tag))
                .upJson(rawData)
                .execute(callback);
    }

    /**
     * 邀请用户
     */
    public static void submitInvitation(Object tag, String code, final JsonCallback<SimpleResponse> callback) {
        // Body example: code "AB12" gives {"inviteCode":"AB12"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("inviteCode", code);
        HttpClient.post(AppContext.getInstance().getApiHost() + ApiEndpoints.USER_INVITATIONS)
                .upJson(jsonObject.toString())
                .tag(tag)
                .execute(callback);
    }
}
