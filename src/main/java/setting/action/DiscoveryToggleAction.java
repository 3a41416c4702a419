/*
 * Applies a discovery toggle from a settings item. It stores the item's selected value in
 * AppContext and in UserPrefs as the shake dialog flag, and runs the activity's resume or pause
 * hook to match.
 */
package setting.action;

import android.content.Context;

import app.context.AppContext;
import app.prefs.UserPrefs;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.jallenia.arch.BaseActivity;

public class DiscoveryToggleAction implements SettingItemHandler {
    @Override
    public void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem) {
        toggleDiscovery(context, settingItem);
    }

    /**
     * handle passes the clicked CommonSettingItem here as a DiscoveryItem, so settings items
     * routed to this action must be discovery items.
     */
    public static void toggleDiscovery(Context context, AppDynamicConfig.DiscoveryItem openDiscoveryItem) {

        BaseActivity rxActivity = (BaseActivity) context;
        AppContext.getInstance2().setDiscoverySelected(openDiscoveryItem.getIsSelected());
        // A null context casts to null, which skips the hooks while both stored values are still
        // written.
        if (rxActivity != null) {
            // Only the value 1 runs onResumeHook; every other value, 0 included, runs onPauseHook.
            if (openDiscoveryItem.getIsSelected() == 1) {
                rxActivity.onResumeHook();
            } else {
                rxActivity.onPauseHook();
            }
        }
        UserPrefs.setShakeDialogFlag(openDiscoveryItem.getIsSelected());
    }
}
