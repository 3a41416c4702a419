package setting.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.setting.SettingItemDispatcher;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingItemListener;
import com.zallarix.huazhi.modules.setting.SettingProvider;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

/**
 * Base presenter that binds a setting view to the provider of its items.
 */
public abstract class SettingPresenter<V extends SettingView, M extends SettingProvider> {
    private V view;
    private M model;
    private SettingItemDispatcher itemManager;

    public SettingPresenter(Context context, V settingView) {
        this.view = settingView;
        // Called from the constructor, so a subclass's createModel runs before the subclass's own
        // fields are set and must not read them.
        this.model = createModel();
        itemManager = new SettingItemDispatcher(context, settingView);
    }

    /** fill data */
    public void loadData() {
        // The model is filled before onLoaded, so subclasses see the complete item list there.
        model.fill(view.getContextForUi());
        onLoaded();
    }

    /** forwards a click on a setting item to the dispatcher */
    public void onItemClick(CommonSettingAdapter.CommonSettingItem item) {
        itemManager.onItemClick(item);
    }

    /** registers a handler for an item action */
    void onItemAction(String action, SettingItemHandler handler) {
        itemManager.registerHandler(action, handler);
    }

    public List<CommonSettingAdapter.CommonSettingItem> getItems() {
        return model.getItems();
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

    /**
     * creates the adapter that shows the items from #getItems
     */
    public CommonSettingAdapter createAdapter(SettingItemListener itemListener) {
        return new CommonSettingAdapter(getView().getContextForUi(),
                getItems(), itemListener, R.layout.item_view_category);
    }

    /**
     * height in px of all items, dividers being shorter, plus a fixed extra
     */
    public int getContentHeight() {
        List<CommonSettingAdapter.CommonSettingItem> items = model.getItems();
        int itemResult = 0;
        int index=0;
        while (index<items.size()){
            itemResult+= TextUtils.equals(items.get(index).getType(), "divider") ?
                    ScreenUtils.dpToPx(15) : ScreenUtils.dpToPx(48);
            index++;
        }
        return itemResult+ScreenUtils.dpToPx(83);
    }

    public abstract void onLoaded();

    public abstract M createModel();
}
