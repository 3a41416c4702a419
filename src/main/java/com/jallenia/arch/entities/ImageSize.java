/*
 * Holds a width and height fixed by the constructor, serialisable under a pinned version id;
 * toString formats 720 by 480 as 720x480.
 */
package com.jallenia.arch.entities;

import java.io.Serializable;

/**
 * Width and height of a picture as shown, in pixels.
 */
public class ImageSize implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
