/*
 * Loads a page given by address into a WebView under a fixed title and closes on the close button.
 * The views are bound by ButterKnife, so each use of them must come after bind.
 */
package com.velbera.littleassistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Shows the page whose address it is started with (extra "url") under a title bar with a close
 * button.
 */
public class PersonalInformationWebview extends Activity {

    @BindView(R.id.details_webview)
    WebView webView;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.titlebar)
    TextView titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Bind must come after setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        // One line with an ellipsis at the end keeps a long title from wrapping the bar.
        titlebar.setSingleLine(true);
        titlebar.setEllipsize(TextUtils.TruncateAt.END);
        titlebar.setText("个人信息");
        // With a plain WebViewClient set, links open inside this WebView instead of leaving the
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.close)
    public void closePage() {
        finish();
    }
}
