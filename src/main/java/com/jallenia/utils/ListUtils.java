/*
 * Wraps common List operations so that a null list or an out-of-range index returns null or false,
 * or does nothing, instead of throwing. addFirst and getLast reuse insertItem and getItem, so they
 * follow the same checks.
 */
package com.jallenia.utils;

import java.util.List;

/**
 * 类型安全的List操作
 */
public class ListUtils {
    public static <T> T getItem(List<T> list, int index) {
        // Valid indexes run from 0 to size-1, so a null result can mean either an invalid index or
        // a stored null element.
        if (list == null || index >= list.size() || index < 0) {
            return null;
        }
        return list.get(index);
    }

    public static boolean removeAt(List list, int index) {
        if (list == null || index >= list.size() || index < 0) {
            return false;
        }
        // A null element at a valid index is still removed, but the call reports false.
        if (list.remove(index) == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean removeItem(List list, Object item) {
        if (list == null) {
            return false;
        }
        // Removes only the first element equal to item and returns whether one was found.
        return list.remove(item);
    }

    public static <T> void addItem(List<T> list, T item) {
        if (list == null) {
            return;
        }
        list.add(item);
    }

    public static <T> void insertItem(List<T> list, T item, int index) {
        // Unlike getItem, index may equal size; for a list of 3, index 3 appends at the end.
        if (list == null || index > list.size() || index < 0) {
            return;
        }
        list.add(index, item);
    }

    /**
     * 将<T>个item放在第一位
     * @param list 列表
     * @param item 对象
     */
    public static <T> void addFirst(List<T> list, T item) {
        insertItem(list, item, 0);
    }

    public static <T> T getLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return getItem(list, list.size() - 1);
    }
}
