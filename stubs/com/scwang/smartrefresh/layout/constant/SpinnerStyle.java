/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle), which no
 * Maven registry serves. Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while the content is pulled.
 */
public enum SpinnerStyle {
    /** Sits just outside the content and moves in with it. */
    Translate,
    /** Stays fixed behind the content, which slides away to reveal it. */
    FixedBehind
}
