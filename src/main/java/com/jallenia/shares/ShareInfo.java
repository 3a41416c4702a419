/*
 * Plain holder for a share entry's label, numeric code and order, with no logic and with Java's
 * default null and zero until set.
 */
package com.jallenia.shares;

public class ShareInfo {
    private String label;
    private int code;
    private int order;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
