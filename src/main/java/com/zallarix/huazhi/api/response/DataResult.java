/*
 * Serializable base for response bodies, with public fields for a token, order key, description,
 * reply and comment counts, a checked flag and a count.
 */
package com.zallarix.huazhi.api.response;

import java.io.Serializable;

public class DataResult  implements Serializable {

    private static final long serialVersionUID = 5953370656929417866L;
    /**
     * 获取 token 所需要的字段
     */
    public String token;
    public String orderkey;
    public String desc;
    /**
     * 回复数
     */
    public int replyNum;
    /**
     * 评论数
     */
    public int commentNum;
    /**
     * 是否收藏
     */
    public int checked;

    public int count;
}
