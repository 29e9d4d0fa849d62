/*
 * Drives the phone login screen by its clicks against the AppServer that AppTestBase starts:
 * switching between the password and code panels, the eye button showing and masking the password,
 * and password or code logins that store a token and start the main screen with it. It also covers
 * server error messages shown as toasts, an unknown phone leading to registration, and local
 * checks that refuse input. Each test starts a fresh screen and waits for server answers with
 * waitFor, which runs the main looper.
 */
package com.velbera.littleassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginPhoneAndPasswordActivityTest extends AppTestBase {

    @Test
    public void panelsSwitchTheEyeShowsThePasswordAndCloseFinishes() {
        LoginPhoneAndPasswordActivity screen = start(LoginPhoneAndPasswordActivity.class);
        // textview2 shows the code panel (include2) and hides the password panel; textview1
        // switches back.
        screen.textview2.performClick();
        assertEquals(View.GONE, screen.include1.getVisibility());
        assertEquals(View.VISIBLE, screen.include2.getVisibility());
        screen.textview1.performClick();
        assertEquals(View.VISIBLE, screen.include1.getVisibility());
        assertEquals(View.GONE, screen.include2.getVisibility());

        // The first click shows the password as plain text and the second masks it again, so the
        // eye button toggles on every click.
        screen.eyes_imageview.performClick();
        assertTrue(screen.pwdlogin_password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.eyes_imageview.performClick();
        assertTrue(screen.pwdlogin_password.getTransformationMethod() instanceof PasswordTransformationMethod);

        screen.close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordLoginOpensTheMainScreen() {
        // PHONE with "123456" is the seeded account that login() in the other tests also uses.
        LoginPhoneAndPasswordActivity screen = passwordLogin(PHONE, "123456");
        // Finishing marks the answer as handled; the token the screen stored must be the same one
        // handed to the main screen.
        waitFor(screen::isFinishing);
        assertEquals(storedToken(), startNext(WelComeActivity.class).getIntent().getStringExtra("token"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // A wrong password keeps the screen open and stores no token, and the toast shows the text
        // the server sent.
        LoginPhoneAndPasswordActivity screen = passwordLogin(PHONE, "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("", storedToken());
    }

    @Test
    public void unknownPhoneOpensTheRegisterScreen() {
        // No seeded account has this phone, so the screen starts RegisterActivity instead of
        // logging in.
        passwordLogin("13912345678", "123456");
        // peekNextStartedActivity leaves the intent in place, so startNext can still take and
        // check it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(RegisterActivity.class);
    }

    @Test
    public void emptyOrMalformedPhoneAndEmptyPasswordAreRefused() {
        // These asserts run without waitFor, so the phone checks refuse the input before any
        // request is made: an empty phone first, then a ten-digit number starting with 2.
        passwordLogin("", "123456");
        assertEquals("请先输入手机号码", ShadowToast.getTextOfLatestToast());
        passwordLogin("2380000000", "123456");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // nextIntent takes the next started screen; null means neither refused attempt started
        // one.
        assertNull(nextIntent());

        passwordLogin(PHONE, "");
        // An empty password is reported in a dialog rather than a toast, and the dialog appears
        // only once the main looper has run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("请输入密码", message.getText().toString());
    }

    /**
     * Starts a new screen for each attempt, so one test can try several inputs without earlier
     * text carrying over.
     */
    private LoginPhoneAndPasswordActivity passwordLogin(String phone, String password) {
        LoginPhoneAndPasswordActivity screen = start(LoginPhoneAndPasswordActivity.class);
        screen.pwdlogin_phone.setText(phone);
        screen.pwdlogin_password.setText(password);
        screen.pwdlogin_button.performClick();
        return screen;
    }

    @Test
    public void codeLoginSendsACodeAndLogsInWithIt() {
        LoginPhoneAndPasswordActivity screen = start(LoginPhoneAndPasswordActivity.class);
        screen.textview2.performClick();
        screen.codelogin_phone.setText(PHONE);
        screen.codelogin_button.performClick();
        // Clicking login before any code is typed is refused with the wrong-code toast.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        screen.codelogin_sendCode.performClick();
        // The send button is disabled while its countdown runs, and its text ends with the
        // seconds-left suffix.
        waitFor(() -> !screen.codelogin_sendCode.isEnabled());
        assertTrue(screen.codelogin_sendCode.getText().toString().endsWith("秒后重发"));
        screen.codelogin_Code.setText("12a456");
        screen.codelogin_button.performClick();
        // A code that doesn't match gives the code-error toast and no login.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Overwrites the code the server keeps for PHONE, so the test knows exactly which code
        // will be accepted.
        server.codes.put(PHONE, "012345");
        screen.codelogin_Code.setText("012345");
        screen.codelogin_button.performClick();
        waitFor(screen::isFinishing);
        assertEquals(storedToken(), startNext(WelComeActivity.class).getIntent().getStringExtra("token"));
    }
}
