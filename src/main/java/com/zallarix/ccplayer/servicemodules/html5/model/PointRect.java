/*
 * Holds four integer edges parsed from a comma-separated string.
 */
package com.zallarix.ccplayer.servicemodules.html5.model;

import com.jallenia.utils.LogUtils;

public class PointRect {

    public int left;
    public int top;
    public int right;
    public int bottom;
    static public PointRect parse(String rect) {
        PointRect pointRect = new PointRect();

        // The string "10,20,30,40" fills left, top, right and bottom in order. On a short or
        // non-numeric string, parsing stops at the bad part, so "5,6" keeps 5 and 6 and leaves
        // right and bottom at 0; the error is only logged in debug.
        try {
            String[] strRect = rect.split(",");
            pointRect.left = Integer.valueOf(strRect[0]);
            pointRect.top = Integer.valueOf(strRect[1]);
            pointRect.right = Integer.valueOf(strRect[2]);
            pointRect.bottom = Integer.valueOf(strRect[3]);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.d("PointRect", "Exception=" + e.getMessage());
            }
        }
        return pointRect;
    }
}
