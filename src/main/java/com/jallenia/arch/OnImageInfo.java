/*
 * Declares what an image or video item must report so it can be shown and previewed: its URLs and
 * paths, file size, on-screen and real dimensions, scroll offsets, rotation, progress, display
 * flags, and text such as its duration.
 */
package com.jallenia.arch;

import java.io.Serializable;

/**
 * Because it extends Serializable, implementations can pass through Java serialization, so their
 * fields must be serializable too.
 */
public interface OnImageInfo extends Serializable {

    public boolean isVideo();

    public String getVideoPath();

    public String getCompressImageUrl();

    public long getFileSize();

    public String getOriginalImageUrl();

    public int getLeft();

    public int getTop();

    public int getHeight();

    public int getWidth();

    public int getRealHeight();

    public int getRealWidth();

    public void setRealHeight(int reaHeight);

    public void setRealWidth(int realWidth);

    public String getPercentStr();

    public void setPercentStr(String percentStr);

    public boolean isShowOriginalView();

    public void setIsShowOriginalView(boolean boo);

    public boolean isGif();

    public int getPercent();

    public void setPercent(int percent);

    public boolean isScaleToTopLeft();

    public int getScrollLeft();

    public int getScrollTop();

    public int getRotation();

    public String getId();

    public String getCacheUrlKey();

    public String getThumbUrl();

    public String getText();

    public String getDurationFormatText();

    public long getDateModified();
}
