/*
 * Takes the WeChat SDK's answer to a login request and, for an agreed SendAuth answer, runs two
 * chained GETs through the private get helper. The first trades the code for an access token and
 * openid, the second uses both to fetch the user's data, and the parsed UserInfoElement goes out
 * on the default EventBus. A refused or non-login answer, an errcode answer, unparsable JSON or a
 * request error shows a toast and finishes. A request from WeChat just finishes, and success
 * finishes right after the post.
 */
package com.velbera.littleassistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbera.helpter.ToastUtils;
import com.velbera.helpter.UserInfoElement;
import com.velbera.interfaces.IntelUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WeChat answers the login request here (the SDK delivers to <package>.wxapi.WXEntryActivity).
 * An agreed answer's code is exchanged for a token and the openid, the user's data is fetched and
 * posted as a UserInfoElement, and LoginActivity.wechatLogin goes on from there.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the same IntelUtils.AppID that is sent to the token endpoint below;
        // handleIntent then reads the launching intent and calls back onReq or onResp on this
        // activity.
        api = WXAPIFactory.createWXAPI(this, IntelUtils.AppID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the answer now being handled when an already open
        // instance receives a later answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth answer with ERR_OK goes on; a refusal such as ERR_AUTH_DENIED, or any
        // other kind of answer, ends here with a toast and sends nothing to the server.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("微信授权失败");
            finish();
            return;
        }
        // First call: trades the code from the answer for the token JSON, using the
        // authorization_code grant.
        RequestParams params = new RequestParams(IntelUtils.WX_BASE_URL + "oauth2/access_token");
        params.addQueryStringParameter("appid", IntelUtils.AppID);
        params.addQueryStringParameter("secret", IntelUtils.AppSecret);
        params.addQueryStringParameter("code", ((SendAuth.Resp) resp).code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        get(params, token -> {
            // Runs only after the first call succeeded; getString throws JSONException if
            // access_token or openid is missing, and get turns that into the generic failure
            // toast.
            RequestParams user = new RequestParams(IntelUtils.WX_BASE_URL + "userinfo");
            user.addQueryStringParameter("access_token", token.getString("access_token"));
            user.addQueryStringParameter("openid", token.getString("openid"));
            get(user, info -> {
                // The JSON text is parsed again by Gson into UserInfoElement for EventBus
                // subscribers, and the activity closes after the post.
                EventBus.getDefault().post(new Gson().fromJson(info.toString(), UserInfoElement.class));
                finish();
            });
        });
    }

    /**
     * Lets the callbacks passed to get use org.json getters that throw the checked JSONException,
     * which get catches.
     */
    private interface Answer {
        void accept(JSONObject json) throws JSONException;
    }

    /**
     * GETs from WeChat's API. An answer with an errcode, or no answer, ends the login with a toast.
     */
    private void get(RequestParams params, Answer answer) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // An answer carrying errcode is a failure even though the request succeeded.
                    // errmsg is read with getString, so an errcode answer without errmsg throws
                    // and ends with the generic message below.
                    if (json.has("errcode")) {
                        fail("微信登录失败：" + json.getString("errmsg"));
                    } else {
                        answer.accept(json);
                    }
                } catch (JSONException e) {
                    fail("微信登录失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error ends the login with the network toast.
                fail("网络状态不好，请检查！！！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shared end of each failure in get: the toast is shown before the activity finishes.
     */
    private void fail(String message) {
        ToastUtils.showShort(message);
        finish();
    }
}
