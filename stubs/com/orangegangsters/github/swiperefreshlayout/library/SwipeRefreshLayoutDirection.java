/*
 * Stand-in for the app's fork of SwipyRefreshLayout
 * (com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection), which no Maven
 * registry serves under this package. Written from the app's callers.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

/** Which edges a refresh can be pulled from. */
public enum SwipeRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
