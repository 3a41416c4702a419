/*
 * Sets the on/off status of each message-setting row once the server's message-manager settings
 * arrive. init sends the request. On success, it walks the view model's existing list and sets
 * each row's status to 1 or 0. It then publishes the same rows as a new CommonListModel through
 * the view model's LiveData. The list must already hold CommonItemSettingModel entries when the
 * response arrives, because every entry is cast to that type.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.viewmodels.CommonListViewModel;
import com.jallenia.models.CommonItemSettingModel;
import com.jallenia.models.MsgManagerModel;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppStorePrefs;

import java.util.List;

import app.api2.ApiRequests;
import okhttp3.Call;

public class MsgSettingStatusLoader implements ICommon.ViewTypeConfig<CommonListViewModel> {

    @Override
    public void init(Context context, int viewType, String eventType,
                      RouteConfig routeConfig, CommonListViewModel viewModel) {
        ApiRequests.getMessageManager(context, new JsonCallback<LzyResponse<MsgManagerModel>>() {
            @Override
            public void onSuccess(LzyResponse<MsgManagerModel> response, Call call, okhttp3.Response resp) {
                List<ICommon.IBaseEntity> list = viewModel.getDataList();
                MsgManagerModel msgManagerModel = response.getData();

                // Rows are matched by their category type string. A row whose type matches none of
                // the keys below keeps the status it already had.
                for (int i = 0; i < list.size(); i++) {
                    CommonItemSettingModel model = (CommonItemSettingModel) list.get(i);

                    // The first row is the master notification switch whatever its category type.
                    // Its status comes from the local flag_notify preference, which defaults to 1
                    // (on) when unset, and not from the server response.
                    if (i == 0) {
                        int status = AppStorePrefs.getInt("flag_notify", 1);
                        model.setStatus(status);
                    } else if (TextUtils.equals(model.getCategoryType(), "favor")) {
                        // Each server boolean maps to status 1 for true and 0 for false, and every
                        // category below uses the same mapping.
                        model.setStatus(msgManagerModel.isFavor() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "agree")) {
                        model.setStatus(msgManagerModel.isAgree() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "comment")) {
                        model.setStatus(msgManagerModel.isComment() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "reply")) {
                        model.setStatus(msgManagerModel.isReply() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "followUserPublishArticle")) {
                        model.setStatus(msgManagerModel.isFollowUserPublishArticle() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "followUserPublishTopic")) {
                        model.setStatus(msgManagerModel.isFollowUserPublishTopic() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "followTopicAnswered")) {
                        model.setStatus(msgManagerModel.isFollowTopicAnswered() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "myTopicAnswered")) {
                        model.setStatus(msgManagerModel.isMyTopicAnswered() ? 1 : 0);
                    } else if (TextUtils.equals(model.getCategoryType(), "hotRecommend")) {
                        model.setStatus(msgManagerModel.isHotRecommend() ? 1 : 0);
                    }
                }

                // Observers see the change through a new CommonListModel holding the same row
                // objects. setValue, unlike postValue, must be called on the main thread.
                CommonListModel model = new CommonListModel();
                model.addAll(list);
                viewModel.getLiveData().setValue(model);
            }

            @Override
            public void onError(LzyResponse<MsgManagerModel> response, Call call, okhttp3.Response resp, Exception e) {

            }
        });
    }
}
