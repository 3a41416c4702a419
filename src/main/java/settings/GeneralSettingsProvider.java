/*
 * Rebuilds the settings list from the config's authentication items and marks each one unselected.
 */
package settings;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter.CommonSettingItem;

import java.util.List;

public class GeneralSettingsProvider extends BaseSettingsProvider {

    @Override
    public void fill(Context context) {
        List<CommonSettingItem> items = getItems();
        // Clearing first makes repeated fills replace the contents rather than append; the
        // config's item objects are changed and added directly.
        items.clear();
        List<CommonSettingItem> customItems = AppConfigManager.getInstance().getAuthenticationSettingItems();

        for (int i = 0, size = customItems.size(); i < size; i++) {
            CommonSettingItem item = customItems.get(i);
            item.setIsSelected(0);
            items.add(item);
        }
    }
}
