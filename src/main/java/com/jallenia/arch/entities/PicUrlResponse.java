package com.jallenia.arch.entities;

import com.google.gson.annotations.SerializedName;

/**
 * What upload/image and upload/video answer: where the file now lives, and for images its size and
 * format.
 */
public class PicUrlResponse {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("format")
    private String format;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }
}
