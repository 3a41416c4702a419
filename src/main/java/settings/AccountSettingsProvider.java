/*
 * Rebuilds the account-security settings list from the configured items, using the current account
 * to set each item's title and description. The phone item shows the number with a +86 prefix. The
 * password item's text depends on whether a password exists. Every other item gets an empty
 * description. Every item is marked unselected, and the configured objects themselves are changed
 * and added.
 */
package settings;

import android.content.Context;
import android.text.TextUtils;

import app.context.AppContext;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;

import java.util.List;
import java.util.Locale;

public class AccountSettingsProvider extends BaseSettingsProvider {
    @Override
    public void fill(Context context) {
        List<CommonSettingItem> items = getItems();
        // Clearing first keeps repeated fill calls from duplicating entries.
        items.clear();
        Account account = AppContext.getInstance().getAccount();
        List<CommonSettingItem> customItems = AppConfigManager.getInstance().getAccountSafeSettingItems();
        for (int i = 0, size = customItems.size(); i < size; i++) {
            CommonSettingItem item = customItems.get(i);
            applyItemState(account, item);
            item.setIsSelected(0);
            items.add(item);
        }
    }

    private void applyItemState(Account account, CommonSettingItem item) {
        // Items are matched by their type string, so only the "phoneNumber" and "password" types
        // get special text.
        if (TextUtils.equals(item.getType(), "phoneNumber")) {
            // The description reads "+86 " followed by whatever getSafePhone returns.
            item.setDesc(String.format(Locale.getDefault(), "+86 %s", account.getSafePhone()));
        } else if (TextUtils.equals(item.getType(), "password")) {
            // A value of 1 gives the change-password title with no description; any other value
            // gives the login-password title marked as not set.
            if (account.getHasPass() == 1) {
                item.setTitle(AppUtils.getStringRes(R.string.change_password));
                item.setDesc("");
            } else {
                item.setTitle(AppUtils.getStringRes(R.string.login_password));
                item.setDesc(AppUtils.getStringRes(R.string.not_set));
            }
        } else {
            item.setDesc("");
        }
    }
}
