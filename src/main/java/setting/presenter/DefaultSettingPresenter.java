/*
 * Setting presenter that gets its items from an AutoPlaySettingsProvider and uses the base adapter
 * layout. createModel is called from the SettingPresenter constructor, so it must not rely on
 * fields of this class.
 */
package setting.presenter;

import android.content.Context;

import com.zallarix.huazhi.modules.setting.SettingView;
import settings.AutoPlaySettingsProvider;

public class DefaultSettingPresenter extends SettingPresenter<SettingView,AutoPlaySettingsProvider > {

    public DefaultSettingPresenter(Context context, SettingView view) {
        super(context, view);
    }

    @Override
    public AutoPlaySettingsProvider createModel() {
        return new AutoPlaySettingsProvider();
    }

    @Override
    public void onLoaded() {

    }
}
