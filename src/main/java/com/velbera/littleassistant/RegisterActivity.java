/*
 * Runs the phone-number form: it checks the number, asks the server for a text-message code and
 * then submits the account. One click handler reads the phone field and picks the action by view
 * id. The request body comes from submitParams, which BindPhoneNumberActivity overrides, and
 * device fields are added on top of it. Both requests go through post. A reply without a token
 * starts the resend count-down, and a reply with a token is stored and opens the main screen.
 */
package com.velbera.littleassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Registers a phone number, confirmed by a text-message code, with a password sent as its MD5.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.register_phone)
    EditText register_phone;
    @BindView(R.id.register_code)
    EditText register_code;
    @BindView(R.id.register_sendCode)
    Button register_sendCode;
    @BindView(R.id.register_password)
    EditText register_password;
    @BindView(R.id.register_button)
    Button register_button;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.titlebar)
    TextView titlebar;
    /**
     * A 60-second count-down that ticks each second on the send-code button, black in both states.
     */
    SendSmsTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        titlebar.setText("手机号注册");
        close.setOnClickListener(this);
        register_sendCode.setOnClickListener(this);
        register_button.setOnClickListener(this);
        mCountDownTimerUtils = new SendSmsTimerUtils(register_sendCode, 60000, 1000, R.color.black, R.color.black);
    }

    @Override
    public void onClick(View view) {
        // The phone is read and trimmed on every click, the close button included.
        String phone = register_phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.register_sendCode:
                // No request goes out until the number passes checkPhone, which shows its own
                // toast.
                if (checkPhone(phone)) {
                    RequestParams params = new RequestParams(IntelUtils.sendCaptcha);
                    params.addBodyParameter("phone", phone);
                    post(params);
                }
                break;
            case R.id.register_button:
                String code = register_code.getText().toString().trim();
                // Phone first, then code: only the first failing check shows a toast.
                if (!checkPhone(phone)) {
                    return;
                }
                if (code.isEmpty()) {
                    ToastUtils.showShort("请输入正确的验证码");
                    return;
                }
                // A subclass may give a different request here. A null return means the check
                // already failed and showed its message, so nothing is sent.
                RequestParams params = submitParams(phone, code);
                if (params != null) {
                    // Both register and bind send the device type and the push registration id.
                    params.addBodyParameter("device_type", "android");
                    params.addBodyParameter("registration_id", MyApplication.registrationID);
                    post(params);
                }
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A valid number starts with 1 and has exactly 11 characters: "13800138000" passes, while
        // "23800138000" and "1380013800" fail. Other characters are not checked.
        if (!phone.startsWith("1") || phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The register request, or null when the password is empty.
     */
    protected RequestParams submitParams(String phone, String code) {
        // The password is trimmed before it is hashed, so "abc " and "abc" send the same MD5.
        String password = register_password.getText().toString().trim();
        if (password.isEmpty()) {
            ToastUtils.showShort("请输入密码");
            return null;
        }
        RequestParams params = new RequestParams(IntelUtils.register);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        // Only the MD5 hex of the password leaves the device.
        params.addBodyParameter("password", GetMD5Code.encrypt(password));
        return params;
    }

    /**
     * A sent code starts the count-down; a token is stored and opens the main screen. The server's
     * message is shown either way.
     */
    private void post(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // For any status other than 1, only the server's message is shown.
                    if (json.getInt("status") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        // A success without a token is taken as a sent code, so the count-down
                        // starts.
                        if (data == null || !data.has("token")) {
                            mCountDownTimerUtils.start();
                        } else {
                            String token = data.getString("token");
                            // The token is stored before the main screen opens, and is also passed
                            // to it as the extra "token".
                            SharePreferenceUtil.setData(getApplicationContext(), SharedPreferenceKeys.TOKEN, token);
                            Intent intent = new Intent(RegisterActivity.this, WelComeActivity.class);
                            intent.putExtra("token", token);
                            startActivity(intent);
                            // Finishing removes this form, so back from the main screen won't
                            // return to it.
                            finish();
                        }
                    }
                    // The message is shown on success and on failure alike.
                    ToastUtils.showShort(json.getString("message"));
                } catch (JSONException e) {
                    // On malformed JSON or a missing "message" no toast is shown at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or server error gives the same connection toast.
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
}
