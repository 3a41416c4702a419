package com.jallenia.models;

import com.jallenia.arch.entities.PicUrl;

import java.util.ArrayList;

public class FeedItemData {
    /**
     * Plain holder. Every field is public and stored as passed, and images keeps the caller's
     * list.
     */
    public int id;
    public String name;
    public int position;
    public int size;
    public String url;
    public String caption;
    /**
     * Boxed so a missing score can be null. Unboxing a null score to int throws.
     */
    public Integer score;
    public ArrayList<PicUrl> images;

    public FeedItemData(int id, String name, int position, int size, String url, String caption, Integer score, ArrayList<PicUrl> images) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.size = size;
        this.url = url;
        this.caption = caption;
        this.score = score;
        this.images = images;
    }
}
