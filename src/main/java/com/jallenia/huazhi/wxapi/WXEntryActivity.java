package com.jallenia.huazhi.wxapi;

/**
 * 微信分享回调类
 *
 */
public class WXEntryActivity extends com.jallenia.shares.wxshare.WXEntryActivity {
	
}
