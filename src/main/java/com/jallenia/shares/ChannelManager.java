package com.jallenia.shares;

import android.text.TextUtils;

import app.core.AppContext;

import com.meituan.android.walle.WalleChannelReader;
import com.jallenia.utils.AppStorePrefs;

public class ChannelManager {

    private static String channel = "";

    /**
     * The lookup order is memory, then preferences, then the channel Walle reads from the APK,
     * then "jallenia". Whatever the last two give is saved for later calls.
     */
    public static String getChannel() {
        String localChannel = channel;
        if (TextUtils.isEmpty(localChannel)) {
            localChannel = AppStorePrefs.getString("channel", "");
        }
        if (!TextUtils.isEmpty(localChannel)) {
            return localChannel;
        }

        localChannel = WalleChannelReader.getChannel(AppContext.getInstance().getApplication());
        if (TextUtils.isEmpty(localChannel)) {
            localChannel = "jallenia";
        }
        channel = localChannel;
        AppStorePrefs.putString("channel", localChannel);
        return localChannel;
    }
}
