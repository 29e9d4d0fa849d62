/*
 * Covers LoginActivity from the privacy consent dialog to the screen that follows a login. It
 * tests consent and exit, what Enter starts, asking again after a version change, the two policy
 * pages, the examination flag that leaves only phone login, a missing server, WeChat login for
 * bound and unbound users, the More dialog's options, and a saved token that skips the screen.
 * WeChat's answer is built as the intent the SDK reads and delivered by starting WXEntryActivity,
 * whose requests reach the local AppServer. The next screen is checked through the next started
 * intent and then started as the app would start it.
 */
package com.velbera.littleassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.kepler.jd.login.KeplerApiManager;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.interfaces.IntelUtils;
import com.velbera.littleassistant.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void firstStartAsksForConsentAndExitAsksAgainNextTime() {
        // No consent is stored at the start of a test, so the dialog shows as soon as the screen
        // starts.
        LoginActivity login = start(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(login.isFinishing());

        start(LoginActivity.class);
        // A new dialog shows on the second start, so Exit stored no consent.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enterStoresConsentStartsTheSdksAndShowsTheLoginOptions() {
        // Reset before the screen starts, so the checks after Enter reflect only what the Enter
        // button did.
        JCollectionAuth.setAuth(app(), false);
        JPushInterface.init(null);
        KeplerApiManager.init(null);
        LoginActivity login = start(LoginActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        assertEquals(app().getString(R.string.custom_confirmed), ShadowToast.getTextOfLatestToast());
        assertTrue(JCollectionAuth.auth);
        assertNotNull(JPushInterface.initContext);
        assertTrue(KeplerApiManager.isReady());
        // The options appear only after the server has answered, hence the wait. With examination
        // off, WeChat and More are shown and phone login stays hidden.
        waitFor(() -> login.button_wechat.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.more_textview.getVisibility());
        assertEquals(View.GONE, login.button_phone.getVisibility());
        // No WeChat app on this device: the WeChat option asks for it to be installed.
        login.button_wechat.performClick();
        assertEquals("无法打开微信,请先到应用商店下载微信！！！", ShadowToast.getTextOfLatestToast());

        // Cleared so that a null latest dialog proves the next start asked nothing now that
        // consent is stored.
        ShadowDialog.reset();
        start(LoginActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentFromAnOlderVersionIsAskedAgain() {
        // The stored version is below the 1 that consent() stores, so the stored true is not
        // enough and the dialog shows again.
        SharePreferenceUtil.setData(app(), LoginActivity.VERSION_CODE, 0L);
        SharePreferenceUtil.setData(app(), LoginActivity.PRIVACY, true);
        start(LoginActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() {
        // Set to zh-rCN before the screen starts, so the tips text comes from those resources.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        start(LoginActivity.class);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // The links are taken in text order. The first opens PrivacyPolicyActivity and the second
        // PrivacyPolicyActivity2, and each loads its asset HTML into a WebView that is the
        // container's first child.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Class<?>[] pages = {PrivacyPolicyActivity.class, PrivacyPolicyActivity2.class};
        String[] files = {"user_privacy_protocol_littltassistant.html", "user_privacy_protocol2_littltassistant.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tips);
            android.app.Activity page = startNext(pages[i].asSubclass(android.app.Activity.class));
            WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0);
            assertEquals("file:///android_asset/" + files[i], shadowOf(web).getLastLoadedUrl());
            page.findViewById(R.id.close).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void examinationShowsPhoneLoginOnly() {
        // Set on the shared server before the screen asks for its settings.
        server.examination = true;
        consent();
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> login.button_phone.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.button_wechat.getVisibility());
        assertEquals(View.GONE, login.more_textview.getVisibility());
        login.button_phone.performClick();
        startNext(LoginPhoneAndPasswordActivity.class);
    }

    @Test
    public void noServerGivesTheNetworkToast() {
        // Stopped and nulled, so resetServer creates a fresh server for the next test.
        server.stop();
        server = null;
        consent();
        start(LoginActivity.class);
        waitFor(() -> "网络状态不好，请检查！！！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatUserWithABoundPhoneEnters() {
        consent();
        LoginActivity login = loginWithWeChatShown();
        // weChatCode gives a code the server links to this openid, so the token exchange in
        // WXEntryActivity resolves to that user.
        weChatAnswers(server.weChatCode("wx-openid-zhang"), BaseResp.ErrCode.ERR_OK);
        waitFor(login::isFinishing);
        assertEquals(storedToken(), startNext(WelComeActivity.class).getIntent().getStringExtra("token"));
        assertFalse(storedToken().isEmpty());
    }

    @Test
    public void weChatRefusalStaysAndAnUnboundUserBindsAPhone() {
        consent();
        LoginActivity login = loginWithWeChatShown();
        // The refused answer makes WXEntryActivity finish at once with a toast, while
        // LoginActivity stays open and starts nothing.
        assertTrue(weChatAnswers(server.weChatCode("wx-openid-li"), BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(nextIntent());

        // A code for the same openid is sent again; the refused answer returned before any request
        // reached the server.
        weChatAnswers(server.weChatCode("wx-openid-li"), BaseResp.ErrCode.ERR_OK);
        waitFor(login::isFinishing);
        // An openid with no phone bound leads to BindPhoneNumberActivity, which receives that
        // openid.
        assertEquals("wx-openid-li", startNext(BindPhoneNumberActivity.class).getIntent().getStringExtra("openid"));
    }

    private LoginActivity loginWithWeChatShown() {
        LoginActivity login = start(LoginActivity.class);
        // The WeChat button shows only after the server has answered, so answers are delivered
        // only once the screen is ready.
        waitFor(() -> login.button_wechat.getVisibility() == View.VISIBLE);
        return login;
    }

    /** The WeChat app's part: its answer to the login request, as the intent it sends. */
    private WXEntryActivity weChatAnswers(String code, int errCode) {
        // toBundle writes the answer's fields under the keys that handleIntent reads back into a
        // SendAuth.Resp.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + IntelUtils.AppID;
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // Starting the activity runs its onCreate, which hands this intent to the SDK and so
        // reaches onResp.
        return start(WXEntryActivity.class, intent);
    }

    @Test
    public void moreDialogOffersPhoneLoginGuestRegisterAndCancel() {
        consent();
        // Each option is picked from a newly started LoginActivity and its own More dialog.
        moreOption(R.id.phone_TextView);
        startNext(LoginPhoneAndPasswordActivity.class);

        moreOption(R.id.regist_TextView);
        startNext(RegisterActivity.class);

        // Cancel closes the dialog without starting any screen.
        Dialog dialog = moreOption(R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertNull(nextIntent());

        // Guest login stores traval as the token and opens the main screen, whose first row shows
        // the rules text.
        moreOption(R.id.traval_TextView);
        assertEquals("traval", storedToken());
        WelComeActivity main = startNext(WelComeActivity.class);
        // The list exists only once fragment1 is attached, hence the wait.
        waitFor(() -> main.fragment1.isAdded());
        TextView first = main.findViewById(R.id.recyclerview).findViewById(R.id.item_content);
        assertEquals(IntelUtils.RuleIntroduction, first.getText().toString());
    }

    /**
     * Returns the dialog so callers can check whether it closed.
     */
    private Dialog moreOption(int id) {
        LoginActivity login = start(LoginActivity.class);
        login.more_textview.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void storedTokenSkipsTheLoginScreen() {
        consent();
        SharePreferenceUtil.setData(app(), SharedPreferenceKeys.TOKEN, "a-token");
        // With consent and a saved token, the screen finishes at once and passes that token to the
        // screen it starts.
        assertTrue(start(LoginActivity.class).isFinishing());
        assertEquals("a-token", nextIntent().getStringExtra("token"));
    }
}
