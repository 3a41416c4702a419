/*
 * Holds an item's type, enabled flag, title, count and link.
 */
package com.jallenia.huazhi.api.models;

public class ItemStatus {
    public int type;
    public boolean enabled;
    public String title;
    public int count;
    public String url;
}
