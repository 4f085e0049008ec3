/*
 * Receives the result of a WeChat request. onCreate builds an IWXAPI and hands it the launching
 * intent, naming this activity as handler, so the SDK calls back onReq or onResp. onResp maps the
 * error code to a message string, logs it, keeps the authorization code in Hawk storage on success
 * and closes the activity.
 */
package com.elsavel.dream.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elsavel.dream.R;
import com.elsavel.dream.utils.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    String TAG= "WXEntryActivity";

            @Override
            protected void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // handleIntent reads the intent that launched this activity and passes this as the
                // handler, so a response in that intent arrives at onResp.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
                api.handleIntent(getIntent(), this);
            }

            /**
             * Requests coming from WeChat are ignored.
             */
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp resp) {
                int result = 0;

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        // Only the success branch casts to SendAuth.Resp, so it expects the
                        // response to come from a login request; its code is stored under the key
                        // wx_login_code.
                        Hawk.put("wx_login_code",((SendAuth.Resp)resp).code);
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        result = R.string.errcode_unsupported;
                        break;
                    // Every branch assigns a resource id, so the initial 0 is never passed to
                    // getString.
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }

                LogUtils.e(TAG,"result:"+getString(result));

                finish();
            }
}
