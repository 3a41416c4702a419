/*
 * Checks for an app update from a settings item. A cached UpdateModel in UpdateSession is reused
 * only when it already reports a new version. Otherwise a wait message is shown and the update API
 * is queried. The result is stored in the session and ends in a "newest version" toast or in an
 * UpdateEvent plus SettingUpdateActivity. The context is cast to BaseActivity, so callers must
 * pass one.
 */
package setting.action;

import android.content.Context;
import android.text.TextUtils;

import app.context.UpdateSession;
import app.http.HttpClients;
import app.rx.LoggingSubscriber;
import com.zallarix.huazhi.modules.setting.SettingItemHandler;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;
import com.zallarix.huazhi.modules.setting.ui.SettingUpdateActivity;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.utils.ToastUtils;
import model.UpdateEvent;
import org.greenrobot.eventbus.EventBus;

public class CheckUpdateAction implements SettingItemHandler {
    @Override
    public void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem) {
        checkUpdate(context);
    }

    public static void checkUpdate(Context context) {
        UpdateSession session = UpdateSession.getInstance();
        UpdateModel updateModel = session.getUpdateModel();
        // A cached model without a new version is never trusted, so each such check goes back to
        // the server.
        if (updateModel == null || !updateModel.hasNewVersion()) {
            ((BaseActivity) context).showWaitMessage(AppUtils.getStringRes(R.string.hint_check_update));
            fetchUpdateInfo(context);
        } else {
            showUpdate(context, updateModel);
        }
    }

    private static void fetchUpdateInfo(final Context context) {
        final BaseActivity activity = (BaseActivity) context;
        HttpClients.createUploadApi()
                .getUpdateInfo()
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        onModelLoaded((UpdateModel) data);
                    }

                    public void onModelLoaded(UpdateModel model) {
                        // The LoggingSubscriber's own onNext still runs, with the typed model,
                        // before this handling.
                        super.onNext(model);
                        model.initSomeFields();
                        // Stored before branching so the next checkUpdate can skip the request
                        // when this model has a new version.
                        UpdateSession.getInstance().setUpdateModel(model);
                        if (!model.hasNewVersion()) {
                            if (context != null) {
                                ToastUtils.showShortToast(context, AppUtils.getStringRes(R.string.already_newest_version));
                            }
                            // Every outcome, onError included, ends with resetDialogs, pairing
                            // with the showWaitMessage in checkUpdate.
                            activity.resetDialogs();
                        } else {
                            EventBus.getDefault().post(new UpdateEvent(1));
                            activity.resetDialogs();
                            showUpdate(context, model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.resetDialogs();
                        ToastUtils.showShortToast(context, AppUtils.getStringRes(R.string.not_check_new_version));
                    }
                });
    }

    private static void showUpdate(Context context, UpdateModel updateModel) {
        // TextUtils.isEmpty counts null as empty, so a model flagged as new but with neither title
        // nor desc gives a toast, not the update screen.
        if (TextUtils.isEmpty(updateModel.title) && TextUtils.isEmpty(updateModel.desc)) {
            ToastUtils.showNormalToast(AppUtils.getStringRes(R.string.not_check_new_version));
        } else if (context != null) {
            SettingUpdateActivity.show(context, updateModel);
        }
    }
}
