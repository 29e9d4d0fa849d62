package com.velbera.littleassistant;

import android.os.Bundle;
import android.view.View;

import com.velbera.interfaces.IntelUtils;

import org.xutils.http.RequestParams;

/**
 * Binds a phone number, confirmed by a text-message code, to the WeChat account whose "openid" it
 * is started with. The register screen without its password.
 */
public class BindPhoneNumberActivity extends RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titlebar.setText("绑定手机号");
        register_password.setVisibility(View.GONE);
        register_button.setText("绑定");
    }

    @Override
    protected RequestParams submitParams(String phone, String code) {
        RequestParams params = new RequestParams(IntelUtils.bindPhone);
        params.addBodyParameter("openid", getIntent().getStringExtra("openid"));
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        return params;
    }
}
