/*
 * Immutable pair of a success flag and an int code; ArticleNewEditorActivity receives it over
 * EventBus.
 */
package com.zallarix.huazhi.modules.publish.model;

public class PublishResult {

    private boolean success;
    private int code;

    public PublishResult(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
