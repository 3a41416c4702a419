package settings;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter.CommonSettingItem;
import com.jallenia.utils.AppStorePrefs;

import java.util.List;

/**
 * Rebuilds the common-function settings list from the config. The "autoPlayOnlyWifi" item takes
 * its selected state from the stored "auto_play_only_wifi" preference, and every other item keeps
 * its configured state.
 */
public class AutoPlaySettingsProvider extends BaseSettingsProvider {
    @Override
    public void fill(Context context) {
        List<CommonSettingItem> items = getItems();
        // Clearing first keeps repeated fill calls from duplicating entries.
        items.clear();

        List<CommonSettingItem> customItems = AppConfigManager.getInstance().getCommonFunctionItems();
        for (int i = 0, size = customItems.size(); i < size; i++) {
            CommonSettingItem item = customItems.get(i);
            if (TextUtils.equals(item.getType(), "autoPlayOnlyWifi")) {
                // If nothing is stored the default is 1, so that item starts selected.
                int value = AppStorePrefs.getInt("auto_play_only_wifi", 1);
                item.setIsSelected(value);
            }
            items.add(item);
        }
    }
}
