/*
 * Holds relative API paths for community topic and circle endpoints. MineTopicPage passes three of
 * the list paths to RouteConfig.setApi.
 */
package com.jallenia.topic;

public class TopicApiUrls {

    /**
     * Topic
     */
    public static final String RESPONDED_TOPIC_LIST = "api/community/respondedTopicList";
    public static final String FOLLOWED_TOPIC_LIST = "api/community/followedTopicList";
    public static final String MY_TOPIC_LIST = "api/community/myTopicList";
    public static final String CREATE_TOPIC = "api/community/createTopic";
    public static final String JOINED_COMMUNITY_LIST = "api/community/joinedCommunityList";

}
