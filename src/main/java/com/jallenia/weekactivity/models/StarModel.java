/*
 * Holds a list of integers for a star rating item, starting empty with room for five, until the
 * setter replaces it.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 星级评分模型
 */

public class StarModel extends BaseEntity{
    private static final long serialVersionUID = -1346597002786645278L;

    List<Integer> mStartList = new ArrayList<>(5);

    public List<Integer> getStartList() {
        return mStartList;
    }

    public void setStartList(List<Integer> startList) {
        mStartList = startList;
    }
}
