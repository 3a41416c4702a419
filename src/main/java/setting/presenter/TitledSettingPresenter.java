/*
 * Setting presenter backed by a GeneralSettingsProvider whose list uses the titled category
 * layout. The model comes from createModel inside the base constructor, so no subclass fields may
 * be needed there. onLoaded adds nothing after filling.
 */
package setting.presenter;

import android.content.Context;

import com.zallarix.huazhi.modules.setting.SettingItemListener;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.jallenia.huazhi.R;
import settings.GeneralSettingsProvider;

public class TitledSettingPresenter extends SettingPresenter<SettingView, GeneralSettingsProvider> {

    public TitledSettingPresenter(Context context, SettingView view) {
        super(context, view);
    }

    @Override
    public GeneralSettingsProvider createModel() {
        return new GeneralSettingsProvider();
    }

    @Override
    public CommonSettingAdapter createAdapter(SettingItemListener itemListener) {
        return new CommonSettingAdapter(getView().getContextForUi(),
                getItems(), itemListener, R.layout.item_view_category_with_title);
    }

    @Override
    public void onLoaded() {

    }
}
