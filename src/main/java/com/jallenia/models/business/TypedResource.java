/*
 * Resource type names that implementations report through getResourceType.
 */
package com.jallenia.models.business;

public interface TypedResource {

    String getResourceType();

    String TYPE_COMMENT = "comment";

    String TYPE_ARTICLE = "article";

    String TYPE_ACTIVITY = "activity";

    String TYPE_ANSWER = "answer";

}
