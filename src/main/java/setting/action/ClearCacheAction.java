/*
 * Clears the app's caches after the user confirms. Confirming runs the work on AppContext's
 * background runner: it measures then deletes the storage cache dir and the user cache dir and
 * reconfigures the image disk cache. It then reports the freed size, or a failure, back on the UI
 * thread. The context must be a BaseActivity because it is cast for the dialogs and runOnUiThread.
 */
package setting.action;

import android.content.Context;
import android.view.View;

import app.context.AppContext;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.zallarix.util.AppUtils;
import com.zallarix.util.cache.AppCache;
import com.jallenia.arch.BaseActivity;
import com.jallenia.business.utils.CacheCleaner;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;
import storage.StorageUtils;

public class ClearCacheAction implements SettingItemHandler {
    private static final String TAG = "b";
    /**
     * Compared as a plain string with CacheCleaner's result, so it must match that formatter's
     * output exactly.
     */
    private static final String EMPTY_CACHE_SIZE = "0.00M";

    @Override
    public void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem) {
        clearCache(context);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {

        // Casting null yields null, so the null check below still guards a missing context.
        final BaseActivity rxActivity = (BaseActivity) context;

        if (context == null) {
            return;
        }

        rxActivity.showMessageWithCustomConfirm(AppUtils.getStringRes(R.string.ask_clear_cache)
                , AppUtils.getStringRes(R.string.clear_up), view -> confirmClearCache(rxActivity, view));
    }

    private static void confirmClearCache(BaseActivity baseActivity, View view) {
        AppContext.getInstance2().runInBackground(() -> doClearCache(baseActivity));

    }

    private static void doClearCache(BaseActivity baseActivity) {
        try {
            String[] dirs = new String[]{StorageUtils.getCacheDir(),
                    AppCache.getUserCacheDir()};
            // Measured before deletion, so the toast reports what was removed, not what is left.
            String cacheSize = CacheCleaner.getCacheSize(baseActivity, dirs);
            CacheCleaner.clearAllCache(baseActivity, dirs);
            ImageCacheManager.getInstance().configureDiskCache(true);
            baseActivity.runOnUiThread(() -> showClearResult(cacheSize));
        } catch (Throwable throwable) {
            if (LogUtils.isDebug()) {
                LogUtils.e(TAG, throwable);
            }
            baseActivity.runOnUiThread(() -> ToastUtils.showToast("清除缓存失败"));
        }
    }

    /**
     * Example: "0.00M" gives the already-cleared message, while "3.20M" gives "已清除3.20M缓存".
     */
    private static void showClearResult(String cacheSize) {
        if (EMPTY_CACHE_SIZE.equals(cacheSize)) {
            ToastUtils.showToast("缓存已清除完毕");
        } else {
            ToastUtils.showToast("已清除" + cacheSize + "缓存");
        }
    }
}
