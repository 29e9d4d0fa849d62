/*
 * Follows the same pattern as PrivacyPolicyActivity on the same layout, but with its own title and
 * its own asset page. The close icon finishes the activity, and a WebView built from the
 * application context fills the container. The page loads only when AppUtil.getLanguage returns
 * zh-CN, ignoring case, and the view stays blank otherwise. onDestroy removes the WebView's
 * children and destroys it.
 */
package com.velbera.littleassistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbera.helpter.AppUtil;

public class PrivacyPolicyActivity2 extends Activity {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.titlebar)
    TextView titlebar;
    private WebView web_view;
    private final String LANGUAGE_CN = "zh-CN";
    private FrameLayout web_view_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_privacy_policy, so it needs the close, titlebar and web_view_container
        // ids, just like PrivacyPolicyActivity.
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        initviews();
    }

    private void initviews(){
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity2.this.finish();
            }
        });
        titlebar.setMaxEms(10);//设置一行显示十个字
        titlebar.setSingleLine(true);//设置为单行
        titlebar.setEllipsize(TextUtils.TruncateAt.END);//省略号
        titlebar.setText("隐私政策");

        web_view_container = findViewById(R.id.web_view_container);
        // The WebView receives the application context rather than this activity.
        web_view =new WebView(getApplicationContext());
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(vlp);
        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);
        String language = AppUtil.getLanguage(this);
        Log.e("当前语言", "当前语言："+language);
        if (LANGUAGE_CN.equalsIgnoreCase(language)) {
            web_view.loadUrl("file:///android_asset/user_privacy_protocol2_littltassistant.html");
        }
    }
    @Override
    protected void onDestroy() {
        // removeAllViews clears the views inside the WebView, not the WebView from its container,
        // before destroy releases it.
        super.onDestroy();
        web_view.removeAllViews();
        web_view.destroy();
    }
}
