/*
 * Plain holder: the builder fills it through the setters, and the browser reads it back through
 * the OnImageInfo getters. Two size pairs coexist: width and height come from the builder, while
 * realWidth and realHeight are set later through the interface, and 0 means unknown. Size checks
 * here and in ShowImageAdapter prefer the real pair when both sides are positive. Several
 * interface methods return fixed answers: never a video, no video path, no duration text and a
 * modification date of 0.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.text.TextUtils;

import com.jallenia.arch.OnImageInfo;
import com.jallenia.utils.BitmapUtils;

/**
 * One picture of the large-image browser, as BrowserImageConfig.Builder fills it from a PicUrl:
 * the original url, the compressed url shown first, the thumbnail url, the cache key of the
 * thumbnail shown in the grid, sizes and the place of the thumbnail on screen.
 */
public class ImageInfo implements OnImageInfo {

    private static final long serialVersionUID = 3581217402761409213L;

    /**
     * The original url: getOriginalImageUrl returns it, getThumbUrl falls back to it and isGif
     * tests its extension.
     */
    private String url;
    private String smallUrl;
    private String compressImageUrl;
    /**
     * Returned by getCacheUrlKey; ShowImageAdapter looks this key up in ImageCacheManager and
     * shows the bitmap it finds until the full picture loads.
     */
    private String cacheUrl;
    private String objId;
    private String text;
    private int width;
    private int height;
    /**
     * Zero until setRealWidth and setRealHeight are called; isScaleToTopLeft ignores the pair
     * unless both sides are positive.
     */
    private int realWidth;
    private int realHeight;
    private int left;
    private int top;
    private int scrollLeft;
    private int scrollTop;
    private int rotation;
    private int imageType;
    private int isOrigin;
    private long fileSize;
    private boolean showOriginalView;
    /**
     * percent and percentStr are stored separately; setting one does not update the other.
     */
    private int percent;
    private String percentStr;

    /**
     * A long picture (one side at least three times the other) is shown from its top left
     * corner instead of being fitted into the screen.
     */
    public static boolean isScaleToTopLeft(int width, int height) {
        // The instance check delegates here, so both use the same BitmapUtils rule.
        return BitmapUtils.shouldScaleToTopLeft(width, height);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setCompressImageUrl(String compressImageUrl) {
        this.compressImageUrl = compressImageUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setScrollLeft(int scrollLeft) {
        this.scrollLeft = scrollLeft;
    }

    public void setScrollTop(int scrollTop) {
        this.scrollTop = scrollTop;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(int isOrigin) {
        this.isOrigin = isOrigin;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Writes the same field as setIsShowOriginalView, so the two setters are interchangeable.
     */
    public void setShowOriginalView(boolean showOriginalView) {
        this.showOriginalView = showOriginalView;
    }

    @Override
    public boolean isVideo() {
        // Always a still picture; getVideoPath and getDurationFormatText return null to match.
        return false;
    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public String getCompressImageUrl() {
        return compressImageUrl;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String getOriginalImageUrl() {
        return url;
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    @Override
    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    @Override
    public String getPercentStr() {
        return percentStr;
    }

    @Override
    public void setPercentStr(String percentStr) {
        this.percentStr = percentStr;
    }

    @Override
    public boolean isShowOriginalView() {
        return showOriginalView;
    }

    @Override
    public void setIsShowOriginalView(boolean show) {
        this.showOriginalView = show;
    }

    @Override
    public boolean isGif() {
        // Case-insensitive suffix test on the original url only, so ".../a.GIF" counts as a gif;
        // smallUrl and compressImageUrl are never consulted.
        return url != null && url.toLowerCase().endsWith(".gif");
    }

    @Override
    public int getPercent() {
        return percent;
    }

    @Override
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Uses the real size when known, else the shown size.
     */
    @Override
    public boolean isScaleToTopLeft() {
        // Both real sides must be positive: realWidth 1080 with realHeight 0 falls back to width
        // and height.
        return realWidth > 0 && realHeight > 0 ? isScaleToTopLeft(realWidth, realHeight)
                : isScaleToTopLeft(width, height);
    }

    @Override
    public int getScrollLeft() {
        return scrollLeft;
    }

    @Override
    public int getScrollTop() {
        return scrollTop;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public String getId() {
        return objId;
    }

    @Override
    public String getCacheUrlKey() {
        return cacheUrl;
    }

    @Override
    public String getThumbUrl() {
        // TextUtils.isEmpty covers both null and "", so either one falls back to the original url.
        return TextUtils.isEmpty(smallUrl) ? url : smallUrl;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getDurationFormatText() {
        return null;
    }

    @Override
    public long getDateModified() {
        // 0 stands for "no date"; the picture carries no modification time.
        return 0;
    }
}
