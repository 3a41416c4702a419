package app.route;

import app.constants.PageParamKeys;

/**
 * 圈子页面跳转的key值
 */
public class PageKeys implements PageParamKeys{
    /**
     * 圈子主页
     */
    public final static String circleMainPage = "circle_main_page";

    /**
     * 我的圈子列表
     */
    public final static String circleMainMinePage = "circle_main_mine_page";

    /**
     * 热门圈子列表
     */
    public final static String circleMainHotPage = "circle_main_hot_page";

    /**
     * 我的圈子
     */
    public final static String mineCirclePage = "mine_circle_page";

    /**
     * 我的圈子页 - 圈子列表
     */
    public final static String mineCircleListPage = "mine_circle_list_page";

    /**
     * 我的圈子页 - 问题 - 关注的问题
     */
    public final static String mineQuestionFollowListPage = "mine_question_follow_list_page";

    /**
     * 我的圈子页 - 问题 - 提问的问题
     */
    public final static String mineQuestionPublishListPage = "mine_question_publish_list_page";


    /**
     * 我的圈子页 - 问题 - 回复的问题
     */
    public final static String mineQuestionReplyListPage = "mine_question_reply_list_page";


    /**
     * 圈子详情
     */
    public final static String circleDetailPage = "circle_detail_page";


    /**
     * 圈子详情 - 问题列表
     */
    public final static String circleDetailQuestionListPage = "circle_detail_question_list_page";

    /**
     * 圈子详情 - 等待回答
     */
    public final static String circleDetailWaitReplyListPage = "circle_detail_wait_reply_list_page";

    /**
     * 圈子详情 - 圈子概述
     */
    public final static String circleDetailSynopsisPage = "circle_detail_synopsis_page";


    /**
     * 全部圈子列表
     */
    public final static String circleAllListPage = "circle_all_list_page";


    /**
     * 我的页面 - 圈子管理页
     */
    public final static String mineManagerCirclePage = "mine_manager_circle_page";



    /**
     * 选择提问页面 -选择圈子页面
     */
    public final static String publishPickCirclePage = "publish_pick_circle_page";


    /**
     * 编辑问题页面
     */
    public final static String publishEditQuestionPage = "publish_edit_question_page";


    /**
     * 圈子管理页面
     */
    public final static String circleManagerPage = "circle_manager_page";


    /**
     * 圈子问题详情
     */
    public final static String circleQuestionDetailPage = "circle_question_detail_page";

    /**
     * 首页
     */
    public final static String homeMainPage = "home_main_page";

}
