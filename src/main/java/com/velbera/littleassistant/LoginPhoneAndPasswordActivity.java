/*
 * Runs a login screen with two forms, one for phone plus password and one for phone plus SMS code,
 * switched by two tab labels that show one form and hide the other. The password login and the
 * code request both first post the phone number to the user-exists endpoint. A status of 1
 * continues to the password login or the code request, while a status of 0 opens RegisterActivity.
 * Code login posts straight to its own endpoint. A successful login of either kind ends in
 * startLogin, which saves the returned token, opens WelComeActivity and closes this screen. One
 * non-cancelable progress dialog is shared by the requests that show it, and their handlers
 * dismiss it in both onSuccess and onError.
 */
package com.velbera.littleassistant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbera.helpter.GetMD5Code;
import com.velbera.helpter.SendSmsTimerUtils;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.helpter.ToastUtils;
import com.velbera.interfaces.IntelUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener: each clickable view registered in initViews is routed to onClick
 * and handled by its id.
 */
public class LoginPhoneAndPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are filled by LoginPhoneAndPasswordActivity_ViewBinding through
     * ButterKnife.bind, so they stay null until onCreate has bound them.
     */
    @BindView(R.id.password_login)
    TextView textview1;
    @BindView(R.id.valida_login)
    TextView textview2;
    /**
     * Holds the password form, while include2 holds the code form; onClick shows one and hides the
     * other when a tab label is clicked.
     */
    @BindView(R.id.include1)
    LinearLayout include1;
    @BindView(R.id.pwdlogin_phone)
    EditText pwdlogin_phone;
    @BindView(R.id.pwdlogin_password)
    EditText pwdlogin_password;
    @BindView(R.id.pwdlogin_button)
    Button pwdlogin_button;
    @BindView(R.id.include2)
    LinearLayout include2;
    @BindView(R.id.codelogin_phone)
    EditText codelogin_phone;
    @BindView(R.id.codelogin_Code)
    EditText codelogin_Code;
    @BindView(R.id.codelogin_sendCode)
    Button codelogin_sendCode;
    @BindView(R.id.codelogin_button)
    Button codelogin_button;
    @BindView(R.id.eyes_imageview)
    ImageView eyes_imageview;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.titlebar)
    TextView titlebar;
    /**
     * Shared by userLogin, loginByCaptcha and SendCaptcha; initViews makes it non-cancelable, so
     * only their response handlers close it.
     */
    private ProgressDialog loadingDlg = null;
    /**
     * True while the password is shown as plain text; it starts false to match the masking set in
     * initViews.
     */
    private boolean visibility = false;
    /**
     * Drives the countdown on the send-code button; it is created in initViews and started only
     * after the server confirms that a code was sent.
     */
    SendSmsTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_and_password);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view, which holds them only once the layout is set; initViews then relies on the bound
        // fields.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titlebar.setMaxEms(10);// 设置一行显示十个字
        titlebar.setSingleLine(true);//设置为单行
        titlebar.setEllipsize(TextUtils.TruncateAt.END);
        titlebar.setText("手机密码或验证码登录");
        textview1.setOnClickListener(this);
        textview2.setOnClickListener(this);
        eyes_imageview.setOnClickListener(this);
        close.setOnClickListener(this);
        // The back key cannot close the dialog, so any request that shows it must dismiss it on
        // both success and error.
        loadingDlg = new ProgressDialog(this);
        loadingDlg.setCancelable(false);
        // The button and the values 60000 and 1000 are handed to SendSmsTimerUtils; the countdown
        // begins only when SendCaptcha calls start().
        mCountDownTimerUtils = new SendSmsTimerUtils(codelogin_sendCode, 60000, 1000, R.color.black, R.color.black);
        codelogin_sendCode.setOnClickListener(this);
        codelogin_button.setOnClickListener(this);
        pwdlogin_button.setOnClickListener(this);
        // Masks the password from the start, which matches visibility being false.
        pwdlogin_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; a click on a view that has no case here falls through to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.password_login:
                include1.setVisibility(View.VISIBLE);
                include2.setVisibility(View.GONE);
                break;
            case R.id.valida_login:
                include1.setVisibility(View.GONE);
                include2.setVisibility(View.VISIBLE);
                break;
            case R.id.close:
                finish();
                break;
            case R.id.eyes_imageview:
                // Toggles between masked and plain text, and the eye icon is swapped to show the
                // new state; HideReturnsTransformationMethod leaves the characters readable.
                if (visibility) {
                    //设为不可见
                    visibility = false;
                    eyes_imageview.setImageResource(R.drawable.eye_off);
                    pwdlogin_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //设为可见
                    visibility = true;
                    eyes_imageview.setImageResource(R.drawable.eye_on);
                    pwdlogin_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.codelogin_sendCode:
                // The code request goes through UserExist with cmd "1", so a code is sent only to
                // a phone that the server reports as existing.
                String codephone = codelogin_phone.getText().toString().trim();
                UserExist(codephone, "1");
                break;
            case R.id.codelogin_button:
                String loginphone = codelogin_phone.getText().toString().trim();
                String loginCode = codelogin_Code.getText().toString().trim();
                // Code login skips the existence check and posts directly.
                loginByCaptcha(loginphone, loginCode);
                break;
            case R.id.pwdlogin_button:
                String pwphone = pwdlogin_phone.getText().toString().trim();
                // With cmd "0", UserExist calls userLogin, which reads the password field only
                // when the server replies, so the text in the field at that moment is what gets
                // sent.
                UserExist(pwphone, "0");
                break;
            default:
                break;
        }
    }

    //判断用户是否存在
    private void UserExist(String phone, final String cmd) {
        if (phone.isEmpty()) {
            Toast.makeText(this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts only an 11-character string whose first character is 1. For example,
        // "10000000000" passes, while "1000000000" (10 characters) or "20000000000" shows the
        // wrong-number toast. Only the first character and the length are examined.
        if (phone.startsWith("1") && phone.length() == 11) {
            RequestParams params = new RequestParams(IntelUtils.userExist);
            params.addBodyParameter("phone", phone);
            // Unlike the other three requests, this one does not show loadingDlg first.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("发送验证码", "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply without an integer status throws JSONException, which is only
                        // printed, and the screen stays as it is.
                        if (json.getInt("status") == 1) {
                            //用户存在时，点击发送验证码
                            if (cmd.equals("1")) {
                                SendCaptcha(phone);
                            } else if (cmd.equals("0")) {
                                //用户存在，点击直接登录
                                userLogin(phone, pwdlogin_password.getText().toString().trim());
                            }
                        } else if (json.getInt("status") == 0) {
                            // Status 0 opens registration on top of this screen, which is not
                            // finished and stays in the back stack.
                            startActivity(new Intent(LoginPhoneAndPasswordActivity.this, RegisterActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingDlg.dismiss();
                    Log.e("发送验证码", "onError: " + ex.getMessage());
                    ToastUtils.showShort("请检查网络连接状态");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }


    /*自定义密码登录*/
    public void userLogin(String phoneNumber, String inputPwd) {
        // Rejects an empty number, or one that is not 11 characters long, with a dialog;
        // UserExist, which calls this method here, has already required a leading 1.
        if (phoneNumber.equals("") || phoneNumber.length() != 11) {
            new AlertDialog.Builder(this).setMessage("手机号输入错误").setPositiveButton("确定", null).show();
            return;
        }
        if (inputPwd.equals("")) {
            new AlertDialog.Builder(this).setMessage("请输入密码").setPositiveButton("确定", null).show();
            return;
        }
        loadingDlg.setMessage("正在登录...");
        loadingDlg.show();

        // The value returned by GetMD5Code.encrypt is sent as the password, not the typed text.
        String md5Pwd = GetMD5Code.encrypt(inputPwd);
        RequestParams params = new RequestParams(IntelUtils.userLogin);
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("password", md5Pwd);
        params.addBodyParameter("device_type", "android");
        // The registration id is read from MyApplication at send time; the device_type and
        // registration_id fields go with both login requests.
        params.addBodyParameter("registration_id", MyApplication.registrationID);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so a malformed reply cannot leave the
                // non-cancelable dialog on screen.
                loadingDlg.dismiss();
                // the response carries the login token, so it is not logged
                Log.e("userLogin", "onSuccess");
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status 1 logs in; the server's message is shown whatever the status,
                    // and a reply without "message" throws after startLogin has already run.
                    if (json.getInt("status") == 1) {
                        startLogin(json);
                    }
                    ToastUtils.showShort(json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("userLogin", "onError: " + ex.getMessage());
                loadingDlg.dismiss();
                ToastUtils.showShort("请检查网络连接状态");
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
     * Expects the reply to contain data.token. The token is saved under SharedPreferenceKeys.TOKEN
     * and also passed to WelComeActivity as the "token" extra, and then this screen finishes so
     * that back does not return to it. If data or token is missing, the JSONException is printed
     * and nothing is saved or opened.
     */
    private void startLogin(JSONObject json) {
        try {
            String token = json.getJSONObject("data").getString("token");
            SharePreferenceUtil.setData(getApplicationContext(), SharedPreferenceKeys.TOKEN, token);
            Intent intent = new Intent(this, WelComeActivity.class);
            intent.putExtra("token", token);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //验证码登录
    private void loginByCaptcha(String phone, String code) {
        if (phone.isEmpty()) {
            Toast.makeText(this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.startsWith("1") && phone.length() == 11) {
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入正确的验证码");
                return;
            }
            loadingDlg.setMessage("正在登录...");
            loadingDlg.show();
            // Posts the phone, code, device type and registration id to IntelUtils.loginByCaptcha;
            // a status of 1 hands the reply to startLogin, just as the password login does.
            RequestParams params = new RequestParams(IntelUtils.loginByCaptcha);
            params.addBodyParameter("phone", phone);
            params.addBodyParameter("code", code);
            params.addBodyParameter("device_type", "android");
            params.addBodyParameter("registration_id", MyApplication.registrationID);//设备标识
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is dismissed before parsing, as in userLogin.
                    loadingDlg.dismiss();
                    // the response carries the login token, so it is not logged
                    Log.e("发送验证码", "onSuccess");
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("status") == 1) {
                            startLogin(json);
                        }
                        ToastUtils.showShort(json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingDlg.dismiss();
                    Log.e("发送验证码", "onError: " + ex.getMessage());
                    ToastUtils.showShort("请检查网络连接状态");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    //发送验证码
    private void SendCaptcha(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.startsWith("1") && phone.length() == 11) {
            loadingDlg.setMessage("正在发送...");
            loadingDlg.show();
            RequestParams params = new RequestParams(IntelUtils.sendCaptcha);
            params.addBodyParameter("phone", phone);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    loadingDlg.dismiss();
                    Log.e("发送验证码", "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // The countdown starts only on status 1, so a refused send leaves the
                        // button as it was; the message is shown either way.
                        if (json.getInt("status") == 1) {
                            //发送成功后，倒计时的显示
                            mCountDownTimerUtils.start();
                        }
                        ToastUtils.showShort(json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingDlg.dismiss();
                    Log.e("发送验证码", "onError: " + ex.getMessage());
                    ToastUtils.showShort("请检查网络连接状态");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

}
