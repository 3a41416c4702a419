package com.jallenia.models;

import java.io.Serializable;

/**
 * 未读消息实体类
 */
public class RedPoint implements Serializable {
    private static final long serialVersionUID = -7589430117314796843L;

    private int mRedPointCount;

    /**
     * Has no members. The allowed values are the MODE_ constants below, and nothing checks them.
     */
    public @interface DisplayMode {
    }

    /**
     * One of the MODE_ constants. The no-arg constructor leaves it 0, which is MODE_HIDE.
     */
    private int mDisplayMode;
    /**
     * 回复消息
     */
    public static final int TYPE_REPLY = 1;

    /**
     * 粉丝
     */
    public static final int TYPE_FANS = 4;

    /**
     * 系统通知
     */
    public static final int TYPE_NOTIFICATION = 3;

    /**
     * 动态
     */
    public static final int TYPE_TRENDS = 5;

    /**
     * 照片墙消息
     */
    public static final int TYPE_PHOTO_WALL = 6;

    /**
     * 签名
     */
    public static final int TYPE_SIGN = 7;
    /**
     * 总的消息数量
     */
    public static final int TYPE_ALL = 10;
    /**
     * 隐藏小红点
     */
    public static final int MODE_HIDE = 0;
    /**
     * 显示小红点
     */
    public static final int MODE_RED_POINT = 1;
    /**
     * 显示小红点数字气泡
     */
    public static final int MODE_RED_POINT_WITH_COUNT = 2;


    public RedPoint() {

    }

    /**
     * Neither argument is range-checked.
     */
    public RedPoint(int redPointCount, int displayMode) {
        this.mRedPointCount = redPointCount;
        this.mDisplayMode = displayMode;
    }

    public int getRedPointCount() {
        return mRedPointCount;
    }

    public void setRedPointCount(int redPointCount) {
        mRedPointCount = redPointCount;
    }

    @DisplayMode
    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(@DisplayMode int displayMode) {
        mDisplayMode = displayMode;
    }

}
