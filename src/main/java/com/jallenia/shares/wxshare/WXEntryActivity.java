/*
 * Receives WeChat SDK callbacks for this app. onCreate builds an IWXAPI for the configured app id
 * and hands it the launching intent with this activity as handler, so the SDK calls onResp. A
 * successful SendAuth response has its code posted on EventBus as an AuthCodeEvent. Success,
 * denial and cancel each close the activity.
 */
package com.jallenia.shares.wxshare;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.utils.LogUtils;

import api.AppConfig;
import api.AuthCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private static final int TYPE_AUTH = 1;
    private static final int TYPE_LOGIN = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = AppConfig.getWxAppId();

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        // handleIntent parses the incoming intent and may call onReq or onResp on this object
        // before onCreate continues.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

        // 将该app注册到微信
        api.registerApp(appId);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (LogUtils.isDebug()) {
            LogUtils.info("WXLogin", "qz-- resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
        }
        switch (resp.errCode) {
            // Denied falls through to the cancel case, so both just close the activity without
            // posting anything.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK: {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("WXLogin", "type=  " + resp.getType());
                }
                // Only an auth response carries a code; any other successful response type just
                // closes the activity.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    if (LogUtils.isDebug()) {
                        LogUtils.debug("WXLogin", "code=  " + ((SendAuth.Resp) resp).code);
                    }
                    EventBus.getDefault().post(AuthCodeEvent.of(((SendAuth.Resp) resp).code));
                }
                finish();
                break;
            }
        }
    }
}
