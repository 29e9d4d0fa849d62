/*
 * Drives RegisterActivity and its subclass BindPhoneNumberActivity: it types a phone, sends a
 * code, reads the code the server recorded in server.codes, and submits. A successful register or
 * bind finishes the screen and starts the main screen with the stored token. A phone that is
 * already registered, or input refused by the local checks, keeps the user on the screen.
 */
package com.velbera.littleassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registerWithACodeAndAPasswordOpensTheMainScreen() throws Exception {
        // No seeded account has this phone, and resetServer reloads the seed before every test, so
        // registering it here does not affect the other tests.
        RegisterActivity screen = fill(start(RegisterActivity.class), "13912345678");
        screen.register_password.setText("pass99");
        screen.register_button.performClick();
        waitFor(screen::isFinishing);
        assertEquals(storedToken(), startNext(WelComeActivity.class).getIntent().getStringExtra("token"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The password was sent as its MD5: it logs in.
        login("13912345678", "pass99");
    }

    @Test
    public void registeredPhoneGetsTheServersMessage() {
        // PHONE is already registered in the seed, so the server refuses it and the screen stays
        // open.
        RegisterActivity screen = fill(start(RegisterActivity.class), PHONE);
        screen.register_password.setText("pass99");
        screen.register_button.performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyOrMalformedPhoneAndEmptyPasswordAreRefused() {
        RegisterActivity screen = start(RegisterActivity.class);
        // The phone checks run on the send-code button before any request: an empty phone first,
        // then a ten-digit one.
        screen.register_sendCode.performClick();
        assertEquals("请先输入手机号码", ShadowToast.getTextOfLatestToast());
        screen.register_phone.setText("1391234567");
        screen.register_sendCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        screen.register_phone.setText("13912345678");
        // With a valid phone and a code but no password, the register button is refused locally,
        // and a null nextIntent confirms that no screen started.
        screen.register_code.setText("123456");
        screen.register_button.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void bindPhoneToAWeChatAccountOpensTheMainScreen() throws Exception {
        // BindPhoneNumberActivity sends this openid together with the phone and code, and it hides
        // the password field, so no password is typed.
        Intent intent = new Intent(app(), BindPhoneNumberActivity.class).putExtra("openid", "wx-openid-new");
        RegisterActivity screen = fill(start(BindPhoneNumberActivity.class, intent), "13912345678");
        screen.register_button.performClick();
        waitFor(screen::isFinishing);
        assertEquals(storedToken(), startNext(WelComeActivity.class).getIntent().getStringExtra("token"));
        // A call made outside the app checks that the server now answers this openid with status 1
        // once the bind has gone through.
        assertEquals(1, call("wechatLogin", "openid=wx-openid-new").getInt("status"));
    }

    /** Types the phone, sends a code and types the code that the server "sent". */
    private static RegisterActivity fill(RegisterActivity screen, String phone) {
        screen.register_phone.setText(phone);
        screen.register_sendCode.performClick();
        // The disabled send button shows that the code request was answered, so server.codes
        // already holds this phone's code.
        waitFor(() -> !screen.register_sendCode.isEnabled());
        screen.register_code.setText(server.codes.get(phone));
        return screen;
    }
}
