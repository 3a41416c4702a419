/*
 * Setting presenter backed by an AccountSettingsProvider, with the base adapter layout and nothing
 * extra after loadData fills the model.
 */
package setting.presenter;

import android.content.Context;

import com.zallarix.huazhi.modules.setting.SettingView;
import settings.AccountSettingsProvider;

public class SimpleSettingPresenter extends SettingPresenter<SettingView, AccountSettingsProvider> {

    public SimpleSettingPresenter(Context context, SettingView view) {
        super(context, view);
    }

    @Override
    public AccountSettingsProvider createModel() {
        return new AccountSettingsProvider();
    }

    @Override
    public void onLoaded() {

    }
}
