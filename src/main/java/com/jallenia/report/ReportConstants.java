/*
 * Relative API paths for sending a report and for listing report reasons, plus the type strings
 * that ReportFragment maps to screen titles and posts as "type".
 */
package com.jallenia.report;

public class ReportConstants {
    /**
     * Appended to the base URL when a report is submitted.
     */
    public static final String REPORT_URL = "api/report";
    /**
     * Used as the list API for the reason list that the report screen loads.
     */
    public static final String REPORT_TYPES_URL = "api/report/types";
    /**
     * user
     */
    public static final String TYPE_USER = "user";
    /**
     * article
     */
    public static final String TYPE_ARTICLE = "article";
    /**
     * comment
     */
    public static final String TYPE_COMMENT = "comment";

    /**
     * topic
     */
    public static final String TYPE_TOPIC = "topic";

    /**
     * answer
     */
    public static final String TYPE_ANSWER = "answer";
}
