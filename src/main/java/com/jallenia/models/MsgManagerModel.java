package com.jallenia.models;

import com.jallenia.arch.entities.BaseEntity;

public class MsgManagerModel extends BaseEntity {

    /**
     * Separator entry, not a message type, and it has no flag field below.
     */
    public static final String ITEM_VIEW_COMMON_CATEGORY = "category";

    public static final String ITEM_VIEW_TYPE_NOTIFY = "notify";
    public static final String ITEM_VIEW_TYPE_FAVOR = "favor";
    public static final String ITEM_VIEW_TYPE_AGREE = "agree";
    public static final String ITEM_VIEW_TYPE_RECOMMEND = "hotRecommend";
    /**
     * Each type string equals the name of its boolean flag below. notify and category have no
     * flag.
     */
    public static final String ITEM_VIEW_TYPE_FOLLOW_ARTICLE = "followUserPublishArticle";
    public static final String ITEM_VIEW_TYPE_FOLLOW_TOPIC = "followUserPublishTopic";
    public static final String ITEM_VIEW_TYPE_REPLY = "reply";
    public static final String ITEM_VIEW_TYPE_COMMENT = "comment";
    public static final String ITEM_VIEW_TYPE_MY_FOLLOW_ANSWER = "myTopicAnswered";
    public static final String ITEM_VIEW_TYPE_FOLLOW_ANSWER = "followTopicAnswered";

    /**
     * Display order of the message manager list. ITEM_VIEW_COMMON_CATEGORY appears three times and
     * splits the entries into groups: notify first; then favor, agree, comment and reply; then the
     * four follow entries; then hot recommend. Entries repeat, so the array cannot serve as a set
     * or be searched by value to find a position.
     */
    public static final String[] MSG_MANAGER_ITEM_LIST = {
            ITEM_VIEW_TYPE_NOTIFY,
            ITEM_VIEW_COMMON_CATEGORY,
            ITEM_VIEW_TYPE_FAVOR,
            ITEM_VIEW_TYPE_AGREE,
            ITEM_VIEW_TYPE_COMMENT,
            ITEM_VIEW_TYPE_REPLY,
            ITEM_VIEW_COMMON_CATEGORY,
            ITEM_VIEW_TYPE_FOLLOW_ARTICLE,
            ITEM_VIEW_TYPE_FOLLOW_TOPIC,
            ITEM_VIEW_TYPE_MY_FOLLOW_ANSWER,
            ITEM_VIEW_TYPE_FOLLOW_ANSWER,
            ITEM_VIEW_COMMON_CATEGORY,
            ITEM_VIEW_TYPE_RECOMMEND};


    private static final long serialVersionUID = -8992491155583652577L;

    /**
     * 收到的点赞
     */
    private boolean favor;

    /**
     * 收到赞同
     */
    private boolean agree;

    /**
     * 收到评论
     */
    private boolean comment;

    /**
     * 收到回复
     */
    private boolean reply;

    /**
     * 关注的用户发布文章
     */
    private boolean followUserPublishArticle;
    /**
     * 关注的用户发布话题
     */
    private boolean followUserPublishTopic;

    /**
     * 我发布的话题收到的回答
     */
    private boolean myTopicAnswered;

    /**
     * 我关注的话题收到的回答
     */
    private boolean followTopicAnswered;

    /**
     * 热门推荐
     */
    private boolean hotRecommend;


    /**
     * All flags default to false until set.
     */
    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isFollowUserPublishArticle() {
        return followUserPublishArticle;
    }

    public void setFollowUserPublishArticle(boolean followUserPublishArticle) {
        this.followUserPublishArticle = followUserPublishArticle;
    }

    public boolean isFollowUserPublishTopic() {
        return followUserPublishTopic;
    }

    public void setFollowUserPublishTopic(boolean followUserPublishTopic) {
        this.followUserPublishTopic = followUserPublishTopic;
    }

    public boolean isMyTopicAnswered() {
        return myTopicAnswered;
    }

    public void setMyTopicAnswered(boolean myTopicAnswered) {
        this.myTopicAnswered = myTopicAnswered;
    }

    public boolean isFollowTopicAnswered() {
        return followTopicAnswered;
    }

    public void setFollowTopicAnswered(boolean followTopicAnswered) {
        this.followTopicAnswered = followTopicAnswered;
    }

    public boolean isHotRecommend() {
        return hotRecommend;
    }

    public void setHotRecommend(boolean hotRecommend) {
        this.hotRecommend = hotRecommend;
    }
}
