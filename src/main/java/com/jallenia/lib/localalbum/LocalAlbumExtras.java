package com.jallenia.lib.localalbum;

/**
 * Item extras.
 *
 */

public class LocalAlbumExtras {
    /**
     * 头像路径
     */
    public static final String PORTRAIT_PATH = "portraitPath";

    /**
     * 正方形
     */
    public static final int SHAPE_RECT = 1;

    /**
     * 圆形
     */
    public static final int SHAPE_CIRCLE = 2;

    /**
     * 宽度key
     */
    public static final String WIDTH_KEY = "w";

    /**
     * 高度key
     */
    public static final String HEIGHT_KEY = "h";

    /**
     * 截取比例，截图图片的宽高比
     */
    public static final String CROP_SCALE_KEY = "cScale";

    /**
     * 外显形状
     */
    public static final String SHAPE_KEY = "shape";
}
