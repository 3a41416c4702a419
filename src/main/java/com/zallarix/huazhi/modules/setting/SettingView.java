package com.zallarix.huazhi.modules.setting;

import android.content.Context;

import com.jallenia.arch.entities.ShareConstants;

/**
 * A screen that shows setting items. It supplies the context for the items' actions and the share
 * message when an item shares the app.
 */
public interface SettingView extends ShareConstants {

    Context getContextForUi();
}
