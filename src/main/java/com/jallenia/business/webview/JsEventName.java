/*
 * Holds the event names that Java and the page's JavaScript share to identify bridge handlers;
 * JsEventPresenter registers SHARE, GET_SHARE_INFO, NETWORK_REQUEST, ROUTE and NAVIGATION under
 * these names.
 */
package com.jallenia.business.webview;

/**
 * 统一管理 JS 事件名
 */
public class JsEventName {

     /**
      * 分享
      */
     public static final String SHARE = "SHARE";

    public static final String NETWORK_REQUEST = "NETWORK_REQUEST";

    public static final String ROUTE = "ROUTE";

    public static final String NAVIGATION = "NAVIGATION";

    /**
     * Used in both directions: the page can send it, and requestQqShareInfo calls the page's
     * handler of this name with the data "qq".
     */
    public static final String GET_SHARE_INFO = "GET_SHARE_INFO";

    public static final String PUBLISH = "PUBLISH";

    public static final String INSERT_IMAGE = "INSERT_IMAGE";
    public static final String INSERT_EMOJI = "INSERT_EMOJI";

    public static final String DELETE = "DELETE";

    public static final String SET_DATA = "SET_DATA";
    public static final String GET_DATA = "GET_DATA";

    public static final String HEIGHT_CHANGE = "HEIGHT_CHANGE";

    public static final String FOCUS_AT = "FOCUS_AT";

    public static final String FOCUS_CHANGE = "FOCUS_CHANGE";

    public static final String SHARE_CODE = "SHARE_CODE";

    public static final String COPY_CODE = "COPY_CODE";

    public static final String BIND_CODE = "BIND_CODE";

    public static final String BIND_SUCCESS = "BIND_SUCCESS";

}
