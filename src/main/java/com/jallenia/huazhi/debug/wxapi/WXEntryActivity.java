/*
 * Subclasses the shared wxshare entry activity and changes nothing, so it is reachable under this
 * package.
 */
package com.jallenia.huazhi.debug.wxapi;

public class WXEntryActivity extends com.jallenia.shares.wxshare.WXEntryActivity {
}
