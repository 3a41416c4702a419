/*
 * Builds and publishes the personal page rows: the first onLoad creates an admin row followed by
 * five module rows, and every onLoad then calls fetchMyInfo. A successful fetch swaps the fetched
 * user into row 0 and republishes a copy of the list. It also copies account fields into the
 * shared Account and writes the user to the local table on an io thread. findMessageModule finds
 * the message row, which the view updates with red-point counts.
 */
package com.zallarix.huazhi.modules.admin;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.circle.ResultWrapperModel;
import com.jallenia.models.user.Account;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ToastUtils;

import app.api2.ApiEndpoints;
import app.context.AppContext;
import app.db.schema.UserTable;
import app.net.HttpRequestUtils;
import app.rx.LoggingSubscriber;

import http.HttpClient;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import app.util.RxSchedulers;

import okhttp3.Call;
import okhttp3.Response;

public class MineViewModel extends BaseViewModel<ResultWrapperModel<List<ICommon.IBaseEntity>>> {

    /**
     * This is the same list that MineMainView.getItems returns and bindModel refills.
     */
    private List<ICommon.IBaseEntity> items = new ArrayList<>();
    /**
     * Keeps onLoad from rebuilding the rows; once true it stays true.
     */
    private boolean loaded = false;

    public List<ICommon.IBaseEntity> getItems(){
        return items;
    }

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> routeConfig, int requestCode) {
        if(!loaded) {
            List<ICommon.IBaseEntity> list = new ArrayList<>(7);
            // The module rows use ids 1, 2, 4, 5 and 6; id 5, the message row, is the one
            // findMessageModule looks for.
            final MineModuleModel myQuesMod = new MineModuleModel(1,R.drawable.icon_item_qa,"问答");

            final MineModuleModel myArtMod = new MineModuleModel(2,R.drawable.icon_item_article,"文章");
            final MineModuleModel myCollectionMod = new MineModuleModel(4,R.drawable.icon_item_collection,"收藏");

            final MineModuleModel messageMod = new MineModuleModel(5,R.drawable.icon_item_msg,"消息");
            final MineModuleModel settingMod = new MineModuleModel(6,R.drawable.icon_item_setting,"设置");


            //管理员信息
            AdministratorModel administratorModel = new AdministratorModel();
            // Sets the uid on the admin row before any user info is fetched.
            administratorModel.setUid(DefaultArchConfig.getInstance().getUid());
            list.add(administratorModel);
            list.add(myQuesMod);
            list.add(myArtMod);
            list.add(myCollectionMod);
            list.add(messageMod);
            list.add(settingMod);
            // Published as fresh data, not cached data.
            getLiveData().setValue(ResultWrapperModel.success(list, requestCode, false));
            loaded = true;
        }
        fetchMyInfo(viewDelegate,requestCode);
    }


    public void fetchMyInfo( Object tag,int requestCode) {
        // When logged out, no request is made and the rows stay unchanged.
        if(!LoginGuard.isLoggedIn()){ return;}

        GetRequest getReq = (GetRequest) HttpClient.get(ApiEndpoints.getBaseUrl() + "api/user/my")
                .tag(resolveTag(tag)).loadType(requestCode);
        getReq.execute(new JsonCallback<LzyResponse<HttpResult<AdministratorModel>>>() {
            @Override
            public void onSuccess(LzyResponse<HttpResult<AdministratorModel>> response, Call call, Response rawResponse) {
                // Any missing layer of the response ends the callback with no change.
                if(null==response || null==response.getData()|| null==response.getData().data){return;}
                final AdministratorModel result = response.getData().data;

                // A copy is edited and published, since bindModel clears items before adding the
                // published data.
                final List<ICommon.IBaseEntity> newItems = new ArrayList<>(getItems());

                result.setNeedRefresh(true);

                // Requires the rows from onLoad: index 0 is the admin row, and on an empty list
                // set throws IndexOutOfBoundsException.
                newItems.set(0,result);

                getLiveData().setValue(ResultWrapperModel.success(newItems, requestCode, false));

                // Copies hasPass, phone, anonymityInfo, passSecretTest and marriageStatus onto the
                // app-wide Account.
                final Account account = AppContext.getInstance2().getAccount();
                account.setHasPass(result.getHasPass());
                account.setSafePhone(result.getPhone());
                account.setAnonymityInfo(result.getAnonymityInfo());
                account.setPassSecretTest(result.getPassSecretTest());
                account.setMarriageStatus(result.getMarriageStatus());

                // 在后台线程把用户信息写入本地
                Flowable.just(result)
                        .subscribeOn(RxSchedulers.io())
                        .map((AdministratorModel administratorModel)->{
                            // Runs on the io scheduler; the returned true only lets the chain
                            // complete into LoggingSubscriber.
                            UserTable.update(administratorModel);
                            return true;
                        }).subscribe(new LoggingSubscriber<>());
            }
            @Override
            public void onError(LzyResponse<HttpResult<AdministratorModel>> response, Call call, Response rawResponse, Exception e) {
                // Failures only show a toast with the response description; the rows stay as they
                // were.
                final String errMsg = HttpRequestUtils.getResponseDesc(response);
                ToastUtils.showToast(errMsg);
            }
        });
    }


    /**
     * Scans items in order for the first MineModuleModel with id 5, and returns null when none
     * exists, such as before the first onLoad.
     */
    MineModuleModel findMessageModule(){
        for(ICommon.IBaseEntity item : items){
            if(item instanceof MineModuleModel){
                final MineModuleModel model = (MineModuleModel)item;
                if(model.getId() == 5L){
                    return model;
                }
            }
        }
        return null;
    }



}
