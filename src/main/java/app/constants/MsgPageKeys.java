/*
 * Page identifier strings for the message center screens, each equal to its own constant's name.
 */
package app.constants;

/**
 * Implementing PageParamKeys makes PAGE_TO and PAGE_FROM reachable through this class as well.
 */
public class MsgPageKeys implements PageParamKeys {

    /** 消息中心（总）*/
    public static final String MSG_CENTER_PAGE = "MSG_CENTER_PAGE";

    /** 评论文章 */
    public static final String MSG_COMMENT_ARTICLE_PAGE = "MSG_COMMENT_ARTICLE_PAGE";
    /** 评论回答 */
    public static final String MSG_COMMENT_ANSWER_PAGE = "MSG_COMMENT_ANSWER_PAGE";
    /** 回复评论 */
    public static final String MSG_SEND_COMMENT_PAGE = "MSG_SEND_COMMENT_PAGE";
    /** 收到评论 */
    public static final String MSG_RECEIVE_COMMENT_PAGE = "MSG_RECEIVE_COMMENT_PAGE";
    /** 赞 */
    public static final String MSG_LIKE_PAGE = "MSG_LIKE_PAGE";
    /** 系统通知*/
    public static final String MSG_SYSTEM_PAGE = "MSG_SYSTEM_PAGE";
}
