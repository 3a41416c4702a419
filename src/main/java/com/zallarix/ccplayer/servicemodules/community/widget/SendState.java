/*
 * Holds the send status of one post: a status code, a post id and a list of sensitive words. It
 * maps the code to a user-facing message and to a smaller state value for HTML5 use. The code
 * field is marked with Gson's SerializedName so that a JSON "code" key fills it. copy pulls all
 * three fields from another instance. getSensitiveWords never returns null, because it creates an
 * empty list when needed.
 */
package com.zallarix.ccplayer.servicemodules.community.widget;

import app.util.ResourceUtils;
import com.google.gson.annotations.SerializedName;
import com.jallenia.huazhi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendState implements Serializable {

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 发送中
     */
    public static final int CODE_SEND_ING = 1;
    /**
     * 发送失败
     */
    public static final int CODE_SEND_FAIL = 2;
    /**
     * 敏感词
     */
    public static final int CODE_SENSITIVE = 3;
    /**
     * 视频过大
     */
    public static final int CODE_VIDEO_TOO_LARGE = 4;
    /**
     * 视频压缩失败
     */
    public static final int CODE_VIDEO_COMPRESS_FAIL = 5;

    /**
     * html5本地状态
     */
    public static final int LOADING_LOCAL_STATE = 1;
    /**
     * FAIL_LOCAL_STATE and ALERT_LOCAL_STATE are the upper values that getHtml5LocalState can
     * return.
     */
    public static final int FAIL_LOCAL_STATE = 2;
    public static final int ALERT_LOCAL_STATE = 3;

    private static final long serialVersionUID = -228527829879643620L;

    /**
     * 帖子id
     */
    private int mSId;
    /**
     * 帖子状态码
     */
    @SerializedName("code")
    private int mCode;
    /**
     * 敏感词汇
     */
    private List<String> mSensitiveWords = new ArrayList<String>();

    /**
     * The list reference is assigned, not duplicated, so both instances share one list afterwards.
     */
    public void copy(SendState state) {
        mCode = state.mCode;
        mSId = state.mSId;
        mSensitiveWords = state.mSensitiveWords;
    }

    /**
     * CODE_SUCCESS, CODE_SEND_ING and any unknown code fall through the switch and return "". The
     * other four codes each map to a string resource.
     */
    public String getDesc() {
        String text = "";
        switch (mCode) {
            case CODE_SEND_FAIL:
                text = ResourceUtils.getString(R.string.click_re_post);
                break;
            case CODE_SENSITIVE:
                text = ResourceUtils.getString(R.string.sensitive_content_re_edit);
                break;
            case CODE_VIDEO_TOO_LARGE:
                text = ResourceUtils.getString(R.string.video_too_large_re_edit);
                break;
            case CODE_VIDEO_COMPRESS_FAIL:
                text = ResourceUtils.getString(R.string.video_compress_fail_re_edit);
                break;
        }

        return text;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public int getHtml5LocalState() {
        // Example: codes 0 to 3 pass through unchanged, and 4 and 5 both map to 3.
        return Math.min(mCode, ALERT_LOCAL_STATE); // 状态码大于3时按3返回
    }

    public int getSId() {
        return mSId;
    }

    public void setSId(int sId) {
        this.mSId = sId;
    }

    public void setSensitiveWords(List<String> sensitiveWords) {
        this.mSensitiveWords = sensitiveWords;
    }

    public List<String> getSensitiveWords() {
        // The list can become null through setSensitiveWords(null), or through copy from an
        // instance whose list is null.
        if (mSensitiveWords == null) {
            mSensitiveWords = new ArrayList<String>();
        }
        return mSensitiveWords;
    }

}
