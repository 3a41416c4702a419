/*
 * Share and WeChat-follow actions for settings items. handle opens a ShareMenu, passing the
 * setting view as its share constants. showWechatFollowDialog logs an analytics event and shows a
 * dialog whose save button copies a bundled QR PNG from assets into the picture dir. After a
 * successful copy it sends a media-scan broadcast and shows a second dialog that opens WeChat.
 * Every path casts the context to BaseActivity, or to Activity for WeChat.
 */
package setting.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.huazhi.R;
import com.jallenia.shares.Analytics;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.LogUtils;
import storage.StorageUtils;
import storage.UrlUtils;

import java.io.IOException;
import java.io.InputStream;

public class WechatFollowAction implements SettingItemHandler {
    private static final String TAG = "d";

    @Override
    public void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem) {
        shareContent(context, view);
    }

    /**
     * Returns without logging the event when content is null. The save button stores the QR code
     * and, once it is saved, shows a second dialog about opening WeChat.
     */
    public static void showWechatFollowDialog(Context context,final AppDynamicConfig.Content content) {
        if (content == null) {
            return;
        }

        Analytics.onEvent(context, "me_wxgzh");
        BaseActivity mContext = (BaseActivity) context;
        //出现两个弹窗
        mContext.showFullMessage(content.getTitle(),
                content.getDetail(), AppUtils.getStringRes(R.string.cancel),
                null, AppUtils.getStringRes(R.string.save),
                (view) -> saveFollowQrCode(context, view));
    }

    /**
     * The View argument is not used; only the context is needed to save.
     */
    private static void saveFollowQrCode(Context context, View view) {

        // The second dialog appears only after the QR code is saved, and confirming that dialog
        // opens WeChat.
        saveQrCode(context);
    }

    private static void openWechat(Context context, View view) {
        AppUtils.openWeChat(((Activity) context));
    }

    /**
     * The target path is plain concatenation, so StorageUtils.getPictureDir must end with a
     * separator or the file lands beside the folder.
     */
    private static void saveQrCode(Context context) {
        InputStream is = null;
        BaseActivity rxActivity = (BaseActivity) context;
        try {
            is = rxActivity.getAssets().open("wx_follow_qr_code.png");
            String fileName = StorageUtils.getPictureDir()
                    + "wx_follow_qr_code.png";
            boolean result = UrlUtils.saveStream(is, fileName);
            // A false save result shows nothing to the user, and an exception is only logged in
            // debug builds, so the user sees no error in either case.
            if (result) {
                Intent scannerIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + fileName));
                context.sendBroadcast(scannerIntent);
                rxActivity.showFullMessage(AppUtils.getStringRes(R.string.msg_open_wx_hint), null, null, null
                        , "好的", (view) -> openWechat(context, view));
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.e(TAG, e);
            }
        } finally {
            // Closing here covers success, a failed save and an exception alike; a close failure
            // is logged in debug only.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (LogUtils.isDebug()) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
        }
    }


    /**
     * Opens a share menu titled "分享至" on the activity for the given share constants.
     */
    public static void shareContent(Context context,final ShareConstants shareConstants) {
        BaseActivity rxActivity = (BaseActivity) context;

        new ShareMenu(rxActivity, null, true,
                shareConstants, "分享至").show();
    }


}
