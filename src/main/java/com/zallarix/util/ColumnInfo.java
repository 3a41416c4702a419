/*
 * Mutable holder for two ints, width and countInRow, both starting at 0, with a readable toString.
 */
package com.zallarix.util;

import android.support.annotation.NonNull;

public class ColumnInfo {

    public int width = 0;
    public int countInRow = 0;

    @Override
    @NonNull
    public String toString() {
        return "ColumnInfo [width=" + width + ", countInRow=" + countInRow + "]";
    }

}
