/*
 * Gates the login screen behind a privacy consent dialog, then sets up push, picks which login
 * buttons to show and runs the login. onCreate calls check(), which compares the stored consent
 * flag and stored version code with the installed version. Only when both match does it go
 * straight to init(), initKepler and AppStatus(); otherwise showPrivacy() waits and runs the same
 * three calls when the user agrees. A saved token, a successful WeChat login received over
 * EventBus, or the "traval" entry in the bottom sheet all end in newIntent(), which opens
 * WelComeActivity and finishes this screen.
 */
package com.velbera.littleassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushCollectControl;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbera.helpter.AppUtil;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.helpter.ToastUtils;
import com.velbera.helpter.UserInfoElement;
import com.velbera.interfaces.IntelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description: (用户登录界面)
 */
public class LoginActivity extends Activity implements View.OnClickListener {


    @BindView(R.id.wechat_support)
    LinearLayout button_wechat;
    @BindView(R.id.more_textview)
    TextView more_textview;
    /**
     * WeChat API handle, assigned only in regToWx(), which runs only when AppStatus() gets a
     * status other than "examination".
     */
    private IWXAPI api;
    /**
     * Saved login token read in init(); the empty string means no saved session, and any other
     * value skips login.
     */
    String token = "";
    @BindView(R.id.phone_support)
    LinearLayout button_phone;

    /**
     * Privacy text with coloured, enlarged and clickable key phrases; setSpannable must build it
     * before showPrivacy puts it into the dialog.
     */
    SpannableString spannableString;
    /**
     * 是否同意隐私说明
     */
    private boolean isCheckPrivacy = false;


    /**
     * 用户是否同意隐私说明key
     */
    public static String PRIVACY = "privacy";
    /**
     * Preferences key for the installed version code at the time the user last answered the
     * privacy dialog, so a newer install makes check() ask again.
     */
    public static String VERSION_CODE = "version_code";
    private long currentVersionCode;
    /**
     * Stored version code, read with a default of 0 when nothing has been stored yet.
     */
    private long versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding has to happen before check(), because init() and AppStatus() use the bound
        // views.
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucent(this, 0);
        // Registered here and unregistered in onDestroy, so wechatLogin receives UserInfoElement
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        check();

    }


    /**
     * Posts the device type and, on a reply whose top-level status is 1, reads data.status:
     * "examination" shows only the phone login button, and any other value shows the WeChat button
     * and the more link and then registers with WeChat. Any other top-level status, or a network
     * error, shows a toast; a reply that fails to parse is only printed.
     */
    public void AppStatus() {
        RequestParams params = new RequestParams(IntelUtils.appStatus);
        params.addBodyParameter("device_type", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AppStatus", "onSuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int dataCode = jsonObject.getInt("status");
                    if (dataCode == 1) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String status = object.getString("status");
                        if (status.equals("examination")) {
                            button_phone.setVisibility(View.VISIBLE);
                            button_wechat.setVisibility(View.GONE);
                            more_textview.setVisibility(View.GONE);
                        } else {
                            button_phone.setVisibility(View.GONE);
                            button_wechat.setVisibility(View.VISIBLE);
                            more_textview.setVisibility(View.VISIBLE);
                            regToWx();
                        }
                    } else {
                        ToastUtils.showShort("网络状态不好，请检查！！！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络状态不好，请检查！！！");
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
     * Starts JPush with BSSID collection turned off and keeps its registration ID in
     * MyApplication, where wechatLogin reads it for the registration_id parameter. It then reads
     * the saved token and wires the three click listeners. A non-empty token goes straight to the
     * welcome screen.
     */
    private void init() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplication());

        JPushCollectControl.Builder builder = new JPushCollectControl.Builder();
        builder.bssid(false);
        JPushInterface.setCollectControl(this, builder.build());

        MyApplication.registrationID = JPushInterface.getRegistrationID(getApplication());
        token = SharePreferenceUtil.getData(getApplicationContext(), SharedPreferenceKeys.TOKEN, "");
        Log.e("token", "onCreate: " + (token.equals("") ? "none" : "present")); //直接登录
        button_wechat.setOnClickListener(this);
        button_phone.setOnClickListener(this);
        more_textview.setOnClickListener(this);
        if (!token.equals("")) {
            newIntent(token);
        }
    }

    /**
     * Runs the setup only if the user agreed before and the stored version code equals the
     * installed one. For example, agreeing at version 5 and now running version 6 makes the codes
     * differ, so the dialog is shown again even though PRIVACY is true.
     */
    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(getApplicationContext());
        versionCode = SharePreferenceUtil.getData(getApplicationContext(), VERSION_CODE, 0L);
        isCheckPrivacy = SharePreferenceUtil.getData(getApplicationContext(), PRIVACY, false);
        if (isCheckPrivacy && currentVersionCode == versionCode) {
            init();
            MyApplication.initKepler();
            AppStatus();
        } else {
            showPrivacy();
        }
    }


    /**
     * Exit records refusal and closes the activity. Enter records agreement, grants JPush
     * collection consent and then runs the same setup calls that check() runs.
     */
    private void showPrivacy() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        TextView content = privacyDialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = privacyDialog.findViewById(R.id.btn_exit);
        TextView btn_enter = privacyDialog.findViewById(R.id.btn_enter);
        privacyDialog.show();
        setSpannable(getResources().getString(R.string.privacy_tips_key), getResources().getString(R.string.privacy_tips_key2));
        // A transparent highlight means tapping a link span leaves no coloured background;
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        content.setHighlightColor(0x00000000);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);


        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = privacyDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The cast truncates, so a 1080 px wide display gives a dialog 864 px wide.
        p.width = (int) (d.getWidth() * 0.8);
        privacyDialog.getWindow().setAttributes(p);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                // The version code is stored even on refusal; the next launch still shows the
                // dialog, because PRIVACY is false.
                SharePreferenceUtil.setData(getApplicationContext(), VERSION_CODE, currentVersionCode);
                SharePreferenceUtil.setData(getApplicationContext(), PRIVACY, false);
                finish();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SharePreferenceUtil.setData(getApplicationContext(), VERSION_CODE, currentVersionCode);
                SharePreferenceUtil.setData(getApplicationContext(), PRIVACY, true);
                Toast.makeText(getApplicationContext(), getString(R.string.custom_confirmed), Toast.LENGTH_SHORT).show();
                // Consent is given to JPush before init() starts it.
                JCollectionAuth.setAuth(LoginActivity.this, true);
                init();
                MyApplication.initKepler();
                AppStatus();
            }
        });
    }


    /**
     * Marks the first occurrence of each key phrase in privacy_tips with the dark primary colour,
     * an 18 dp size and a click action that opens one of the two policy screens. indexOf returns
     * -1 when a key is absent, and setSpan then throws, so both keys must appear in the text.
     */
    private void setSpannable(String key1, String key2) {
        String text = getResources().getString(R.string.privacy_tips);
        int index1 = text.indexOf(key1);
        int index2 = text.indexOf(key2);
        spannableString = new SpannableString(text);

        //设置第一个span
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        spannableString.setSpan(span1, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置第二个span
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        spannableString.setSpan(span2, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 18 a dp value rather than pixels.
        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(span3, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan span4 = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(span4, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        //设置第一个点击click
        ClickableSpan span5 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops both the default underline and the
                // default link colour, so the colour from span1 shows through.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span5, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        ClickableSpan span6 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity2.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span6, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


    }




    /**
     * The API object is always created, but it is registered only when WeChat is installed;
     * otherwise a toast asks the user to install WeChat.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, IntelUtils.AppID, false);
        if (api.isWXAppInstalled()) {
            api.registerApp(IntelUtils.AppID);
        } else {
            ToastUtils.showShort("无法打开微信,请先到应用商店下载微信！！！");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The WeChat button sends an authorization request with the snsapi_userinfo scope; the user
     * data that login needs arrives later through wechatLogin, not from this call. The phone
     * button opens phone login and finishes, and the more link opens the bottom sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_support:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.more_textview:
                showBottom();
                break;
            case R.id.phone_support:
                startActivity(new Intent(this, LoginPhoneAndPasswordActivity.class));
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread because it starts activities and shows toasts. It posts the WeChat
     * identity fields, the device type and the push registration ID to the login endpoint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLogin(UserInfoElement element) {

        String openid = element.getOpenid();
        String nickname = element.getNickname();
        String unionid = element.getUnionid();
        String headimgurl = element.getHeadimgurl();
        RequestParams params = new RequestParams(IntelUtils.wechatLogin);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("unionid", unionid);
        params.addBodyParameter("headimgurl", headimgurl);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("device_type", "android");
        params.addBodyParameter("registration_id", MyApplication.registrationID);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("登录成功", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 2 sends the openid to the phone-binding screen and finishes; status 1
                    // saves data.token and opens the welcome screen. After either branch, and for
                    // any other status, the server message is shown.
                    if (status == 2) {   //绑定手机号
                        Intent intent = new Intent(LoginActivity.this, BindPhoneNumberActivity.class);
                        intent.putExtra("openid", openid);
                        startActivity(intent);
                        finish();
                    } else if (status == 1) {  //进入首页
                        JSONObject object = jsonObject.getJSONObject("data");
                        String token = object.getString("token");
                        Log.e("注册成功", "token received");
                        // Saved so that init() on the next launch finds it and skips login.
                        SharePreferenceUtil.setData(getApplicationContext(), SharedPreferenceKeys.TOKEN, token);
                        newIntent(token);
                    }
                    ToastUtils.showShort(jsonObject.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络状态不好，请检查！！！");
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
     * Finishing here means Back does not return to the login screen.
     */
    private void newIntent(String token) {

        Intent intent = new Intent(this, WelComeActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
        finish();

    }


    /**
     * Full-width bottom sheet with a slide animation, offering phone login, the "traval" entry,
     * registration and cancel.
     */
    private void showBottom() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View dialogView = View.inflate(this, R.layout.bottom_dialog, null);
        dialog.setContentView(dialogView);
        //获取Window对象
        Window window = dialog.getWindow();
        //给window设置动画
        window.setWindowAnimations(R.style.picker_view_slide_anim);
        //设置Gravity
        window.setGravity(Gravity.BOTTOM);
        //设置window大小
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        //找到dialog里的控件并实现交互功能
        dialogView.findViewById(R.id.phone_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(LoginActivity.this, LoginPhoneAndPasswordActivity.class));
                finish();
            }
        });
        dialogView.findViewById(R.id.traval_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The literal "traval" is stored as the token, so init() on the next launch also
                // skips login with it.
                SharePreferenceUtil.setData(getApplicationContext(), SharedPreferenceKeys.TOKEN, "traval");
                newIntent("traval");
            }
        });

        dialogView.findViewById(R.id.regist_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里处理点击之后的逻辑处理
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


}
