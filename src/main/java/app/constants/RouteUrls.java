/*
 * Route path constants, plus a static registry that maps a route string to the class handling it.
 * register adds an entry or replaces an existing one. findRouteClass returns null for a route that
 * was never registered, so a route must be registered before it is looked up.
 */
package app.constants;

import android.support.annotation.Nullable;
import android.util.ArrayMap;

/**
 * 描述：用于统一管理路由id
 */
public class RouteUrls {

    /** 启动页 */
    public static final String SPLASH = "/app/splash";
    /** 主项目 */
    public static final String MAIN = "/app/main";
    /** 地图页 */
    public static final String MAP = "/app/map";
    /** 搜索页 */
    public static final String SEARCH = "/app/search";
    /** 活动详情 */
    public static final String ACTIVITY_DETAIL = "/app/activity/detail";

    //-------------文章相关
    /** 文章详情页*/
    public static final String ARTICLE_DETAIL = "/app/article/detail";
    /** 书架文章详情页*/
    public static final String BOOK_DETAIL = "/app/book/detail";
    /** 书架文章编辑页 */
    public static final String ARTICLE_EDITOR_V2 = "/app/article/editor";

    //-------------话题相关
    /** 话题详情页面*/
    public static final String TOPIC_DETAIL = "/app/topic/detail";
    /** 话题编辑 */
    public static final String TOPIC_EDITOR_V2 = "/app/topic/editor";
    /** 话题 我的回答*/
    public static final String TOPIC_MINE_ANSWER_V2 = "/app/topic/mine_answer";

    /** 回答详情页 */
    public static final String ANSWER_DETAIL_V2 = "/app/answer/detail";
    /** 用户主页*/
    public static final String USER_DETAIL = "/app/user/detail";
    /** 圈子详情 */
    public static final String CIRCLE_DETAIL_V2 = "/app/circle/detail";
    /** 讨论详情 */
    public static final String DISCUSS_DETAIL = "/app/detail/discuss";
    /** 编辑回复 */
    public static final String CIRCLE_REPLY_EDIT = "/app/circle/edit/reply";

    /** 消息中心*/
    public static final String MESSAGE = "/app/message";
    /** 二维码扫码编辑页面 */
    public static final String CIRCLE_MANAGE = "/app/circle/manage";

    /**
     * Route for the report page.
     */
    public static final String REPORT = "/app/report" ;
    // ------------webview
    /** 打开 WebView*/
    public static final String H5 = "/app/H5";

    // ------------ login
     public static final String LOGIN_MAIN = "/app/login/main";

    /**
     * Route for phone binding, grouped with the login routes.
     */
    public static final String BIND_PHONE = "/app/login/bindPhone" ;

    /**
     * Keyed by route path. Registering the same path again replaces the earlier class.
     */
    private static final ArrayMap<String, Class> routeMap = new ArrayMap<>();

    /**
     * Later calls win: the last class registered for a route is the one findRouteClass returns.
     */
    public static void register(String route, Class routeClass) {
        routeMap.put(route, routeClass);
    }

    @Nullable
    public static Class findRouteClass(String route) {
        // Returns null when the route has no registered class.
        return routeMap.get(route);
    }
}
