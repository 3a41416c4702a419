/*
 * Settings item handler that hands the click straight to AppLinkRouter.openDiscoveryItem with the
 * context, setting view and clicked item unchanged.
 */
package setting.action;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;

public class ConfigItemAction implements SettingItemHandler {
    @Override
    public void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem) {
        AppLinkRouter.openDiscoveryItem(context, view, settingItem);
    }
}
