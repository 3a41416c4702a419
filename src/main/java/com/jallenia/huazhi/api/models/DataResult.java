/*
 * Carries the common status fields of a server reply, such as a description, counts, an order key
 * and a token, and can be serialized.
 */
package com.jallenia.huazhi.api.models;

import java.io.Serializable;

public class DataResult implements Serializable {
    private static final long serialVersionUID = 5953370656929417866L;
    public String desc;
    public int commentNum;
    public int checked;
    public int count;
    public String orderkey;
    public String token;
    public int replyNum;
}
