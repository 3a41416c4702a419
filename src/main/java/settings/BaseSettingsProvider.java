package settings;

import com.zallarix.huazhi.modules.setting.SettingProvider;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter.CommonSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each settings provider its own list, created once. getItems returns that same list every
 * time, and subclasses clear and refill it in fill.
 */
public abstract class BaseSettingsProvider implements SettingProvider {

    private List<CommonSettingItem> items = new ArrayList<>();

    @Override
    public List<CommonSettingItem> getItems() {
        return items;
    }
}
