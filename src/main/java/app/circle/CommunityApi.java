/*
 * Holds the relative API path used to create a topic.
 */
package app.circle;

public class CommunityApi {
    /** 创建话题 */
    public static final String CREATE_TOPIC_PATH = "api/community/createTopic";
}
