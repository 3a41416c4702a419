/*
 * Holds the server addresses the app talks to. getBaseUrl picks the web host, and the three page
 * URLs are built from it once, when the class initializes. The other constants are relative paths
 * that ApiRequests appends to the API host from AppContext. Some paths carry placeholders in two
 * styles, {name} and :name, which must be replaced before sending. A few paths end with "/" so
 * that an id can be appended. getSessionToken and getCurrentUid just return a value read from
 * AppContext.
 */
package app.api2;

import app.core.AppContext;
import com.jallenia.utils.LogUtils;

/**
 * All members are static, so callers use the class name directly and never create an instance.
 */
public class ApiEndpoints {
    //------------------------------------------服务端地址------------------------------------------
    public static String getBaseUrl() {
        // Picks the test host only when LogUtils.isDebug() is true. Both hosts end with "/", so
        // paths can be joined directly. The system property huazhi.apiBaseUrl replaces both, as it
        // replaces the API host (app.context.AppContext.getApiBaseUrl).
        return System.getProperty("huazhi.apiBaseUrl", LogUtils.isDebug() ? "http://mtest.app.example/" : "https://m.app.example/");
    }

    /**
     * Returns the API host from AppContext, not a token. fetchCurrentUser uses it as its URL
     * prefix, just as other requests use getApiHost().
     */
    public static String getSessionToken() {
        return AppContext.getInstance().getApiHost();
    }

    /**
     * Returns the device model string from AppContext.
     */
    public static String getCurrentUid() {
        return AppContext.getInstance().getDeviceModel();
    }

    /**
     * These three URLs are evaluated once, when the class initializes, so they keep the host
     * chosen at that moment. A later change to the debug flag or to huazhi.apiBaseUrl does not
     * reach them, while a fresh getBaseUrl() call would see it.
     */
    public static final String USER_AGREEMENT_URL = getBaseUrl() + "agreement/user";      // 用户协议
    public static final String ARTICLE_AGREEMENT_URL = getBaseUrl() + "agreement/article";   // 文章协议
    /**
     * Ends at "uid=", so the user id is appended directly: PLAN_URL + 12 gives the base URL
     * followed by "plan?uid=12".
     */
    public static final String PLAN_URL = getBaseUrl() + "plan?uid=";        // 规划

    //-------------------------------------------接口地址-------------------------------------------

    //---------------------------------用户模块----------------------------------------------------
    public static final String SEND_PHONE_CODE = "api/login/sendcode/phone";  // 获取登录或注册的验证码
    public static final String VALIDATE_REGISTER_CODE = "api/login/validatecode/register";
    /**
     * REGISTER and USER_INFO sit under the apiV2 prefix while the other user paths use api. Both
     * kinds are joined to the same host.
     */
    public static final String REGISTER = "apiV2/user/register";    // 注册
    public static final String LOGIN = "api/user/login";     // 登录
    public static final String REGISTER_USER_INFO = "api/login/register/userinfo";   //注册提交基本信息
    public static final String USER_VALIDATE_CODE = "api/user/validatecode";
    /**
     * Ends with "/" so that a value can be appended. USER_SEARCH_BY_ID is the same path with a
     * {suid} placeholder instead.
     */
    public static final String USER_SEARCH = "api/user/search/";  // 用户搜索
    public static final String LOGIN_CODE = "api/user/login-code";
    public static final String WEB_PASSWORD = "api/user/webpassword";
    public static final String RESET_PASS_CODE = "api/user/resetpasscode";
    public static final String USER_INFO = "apiV2/user/userinfo";  // 用户信息
    /**
     * {suid} is a literal placeholder and nothing in this class fills it in. Callers must replace
     * it, or use USER_STATUS_PREFIX and append the id themselves.
     */
    public static final String USER_STATUS_BY_ID = "api/user/status/{suid}";  // 用户状态
    public static final String CHECK_TOKEN = "api/user/checktoken";  // 检查token
    public static final String USER_SEARCH_BY_ID = "api/user/search/{suid}";  // 用户搜索
    public static final String USER_STATUS_PREFIX = "api/user/status/";  // 用户状态
    public static final String USER_STATUS = "api/user/status";  // 用户状态
    public static final String UNFOLLOW = "api/user/unfollow";  // 取消关注
    public static final String EBOOK_CATEGORY = "api/category/ebook";  // 电子书籍分类
    public static final String FOLLOW = "api/user/follow";  // 关注用户
    public static final String ARTICLE_COMMENTS = "api/comment/article";  // 文章评论
    public static final String FOLLOW_LIST = "api/user/follow-list";  // 关注用户列表
    public static final String FANS_LIST = "api/user/fans-list";  // 粉丝用户列表
    public static final String MUTUAL_LIST = "api/user/mutual-list";  // 互粉用户列表
    public static final String COMMENT_REPLY = "api/comment/reply";  // 评论回复列表
    public static final String BANNER_LIST = "api/banner/list";  // banner
    public static final String ARTICLE_LIST = "api/article/list";  // 文章列表
    public static final String RECOMMEND_ARTICLE_LIST = "/api/article/recommend/list";// 推荐文章列表
    /**
     * This class uses two placeholder styles: braces, as in {aid}, and colon prefixes, as in
     * :ccid. Whatever builds the final URL has to handle the style each constant uses.
     */
    public static final String ARTICLE_COMMENT_BY_ID = "api/article/comment/{aid}";     // 文章评论
    public static final String COMMENT_REPLY_BY_ID = "api/comment/reply/:ccid";  //评论回复
    public static final String ARTICLE_BY_ID = "api/article/{id}";  //获取文章
    public static final String ARTICLE_CONTENTS = "api/article/contents";  //获取文章目录
    public static final String FAVOR_COMMON = "api/favor/common";  //点赞
    /**
     * Also the base for deleting a comment: deleteComment appends "/" and the numeric id.
     */
    public static final String COMMENT = "api/comment";      //评论
    public static final String HOT_SEARCH = "api/search/hot";    //热搜
    public static final String SEND_LOG = "api/sendlog";    //发送日志
    public static final String COLLECTION = "api/collection";    //收藏
    public static final String USER_ARTICLES = "api/article/user";    //用户文章
    public static final String SEARCH_ARTICLE = "api/search/article";    //搜索文章
    public static final String CREATE_ARTICLE = "api/article/create";    //创建文章
    public static final String SEARCH_USER = "api/search/user";    //搜索用户
    /**
     * checkAppUpdate queries this path with device, project and appver parameters and no caching.
     */
    public static final String APP_UPDATE = "api/getappupdate";    //检查更新
    /**
     * These two upload paths are the only ones here without an api or apiV2 segment.
     */
    public static final String UPLOAD_IMAGE = "upload/image";    //上传图片
    public static final String UPLOAD_VIDEO = "upload/video";    //上传视频
    public static final String SUGGESTION = "api/suggestion";    //意见反馈

    public static final String ARTICLE_CATALOG = "api/article/catalog";    //文章目录

    //------------------社区问答-----------------------
    public static final String COMMUNITY_ANSWER_LIST = "api/community/answerList";    //回答列表
    public static final String LOGIN_THIRD = "api/user/login-third";    //第三方登录
    public static final String LOGIN_SALT = "api/login/salt";    //获取盐值
    public static final String COMMUNITY_ANSWER_DETAIL = "api/community/answerDetail";    //回答详情
    /**
     * Takes two placeholders, :type and then :rid. Fixed comment paths such as ARTICLE_COMMENTS
     * and ANSWER_COMMENTS name the type in the path itself instead.
     */
    public static final String COMMENT_BY_TYPE = "api/comment/:type/:rid";    //评论列表
    public static final String COMMUNITY_CREATE_ANSWER = "api/community/createAnswer";    //创建回答

    // 点赞
    public static final String COMMUNITY_ANSWER_THANK = "api/community/answer/thank";    //感谢回答
    public static final String COMMUNITY_ANSWER_FAVOR = "api/community/answer/favor";    //点赞回答
    public static final String COMMUNITY_TOPIC_FOLLOW = "api/community/topic/follow";    // 话题关注

    // 评论
    public static final String ANSWER_COMMENTS = "api/comment/answer";

    public static final String USER_MY = "api/user/my";    //我的信息

    public static final String HOME_RECOMMEND_LIST = "api/home/recommend/list";    //推荐列表
    public static final String WAIT_RESPOND_TOPIC_LIST = "api/home/community/waitRespondTopicList";    //待回答话题列表

    // 书籍和订阅
    public static final String BOOK_LIST = "api/book/list";    //书籍列表
    public static final String BOOK_SUBSCRIBE_LIST = "api/book/subscribeList";    //订阅列表
    public static final String BOOK_DETAIL = "api/book/detail";    //书籍详情
    public static final String BOOK_CATALOGUE = "api/book/catalogue";    //书籍目录
    public static final String BOOK_MULTI_UNSUBSCRIBE = "api/book/multiUnsubscribe";    //批量取消订阅
    public static final String BOOK_SUBSCRIBE = "api/book/subscribe";    //订阅
    public static final String BOOK_ARTICLE_READ = "api/book/article/read";    //上报阅读

    public static final String USER_STATIS = "api/user/statis";    //统计接口
    public static final String SEARCH_COMMUNITY = "api/search/community";    //搜索社区
    public static final String ARTICLE_OTHER_LIST = "api/article/otherlist";    //获取他人文章列表
    public static final String ARTICLE_OWN_LIST = "api/article/ownlist";    //获取自己文章列表

    // 活动
    public static final String ACTIVITY_CATEGORIES = "api/activity/categorys";    //活动分类
    public static final String ACTIVITY_TOPICS = "api/activity/topics";    //活动话题
    public static final String ACTIVITIES = "api/activitys";    //活动列表
    /**
     * Same base path as ACTIVITIES, with an :id segment selecting one activity.
     */
    public static final String ACTIVITY_BY_ID = "api/activitys/:id";    //活动详情
    public static final String ACTIVITY_COMMENTS = "api/comment/activity";    //活动评论
    public static final String COLLECTION_ARTICLE = "api/collection/article";    // 文章收藏
    public static final String COLLECTION_ACTIVITY = "api/collection/activity";    // 活动收藏
    /**
     * getRedDotCounts posts a JSON list of type codes to this path.
     */
    public static final String MESSAGE_RED_DOT = "api/message/red-dot";    // 获取消息小红点
    /**
     * bindPushDevice posts here twice: first with the values "0" and 0, then with the real
     * registration id and user id.
     */
    public static final String USER_DEVICE = "api/user/device";    // 绑定推送设备
    public static final String MESSAGE_MANAGER = "api/message/manager";    // 获取推送消息设置
    public static final String MESSAGE_SWITCH = "api/message/switch";    // 修改消息开关
    public static final String SECRET_TOPIC_CREATE = "api/secret/topic/create";    // 创建问题
    public static final String SECRET_INDEX_LIST = "api/secret/index/list";    // 首页列表
    public static final String SECRET_ANSWER_CREATE = "api/secret/answer/create";    // 创建回答
    public static final String SECRET_TOPIC_ANSWER_LIST = "api/secret/topic/answerList";    // 根据问题获取回答列表
    public static final String SECRET_ANSWER_DETAIL = "api/secret/answer/detail";    // 回答详情
    public static final String SECRET_ANSWER_FAVOR = "api/secret/answer/favor";    //回答点赞
    public static final String SECRET_ANSWER_THANK = "api/secret/answer/thank";    //回答感谢
    public static final String SECRET_TOPIC_FOLLOW = "api/secret/topic/follow";    //问题关注
    public static final String SECRET_ANSWER_COMMENTS = "api/comment/secretAnswer";    //回答评论
    /**
     * SECRET_VALIDATE_QUESTION and SECRET_VALIDATE_UPLOAD are used as a pair, by
     * getValidateQuestion and uploadSecretValidation.
     */
    public static final String SECRET_VALIDATE_QUESTION = "api/secret/validate/question";    //获取验证问题
    public static final String SECRET_VALIDATE_UPLOAD = "api/secret/validate/upload";    //上传验证答案
    public static final String COMMUNITY_ANSWER = "api/community/answer";    //回答
    /**
     * Also the base for deleting an article: deleteArticle appends "/" and the id, so article 42
     * becomes "api/article/42" after the host.
     */
    public static final String ARTICLE = "api/article";    //文章
    public static final String USER_INVITATIONS = "api/user/invitations";    //用户邀请
}
