package com.velbera.littleassistant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.velbera.helpter.GetMD5Code;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.interfaces.IntelUtils;
import com.velbera.server.AppServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the server stand-in once (reloading its seed before each test), starts screens as the app
 * does, and runs the main looper while waiting for the stand-in's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PHONE = "13800000001";
    public static final String PHONE_NO_BALANCE = "13800000002";
    public static AppServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetServer() throws Exception {
        if (server == null) {
            server = new AppServer(8866, false, Paths.get("stubs/server/seed.txt"));
        }
        server.reset();
        server.examination = false;
    }

    /** Destroys every screen a test started, so none stays registered on EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            c.close();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** The main screen, as the login screens start it. */
    public WelComeActivity main(String token) {
        return start(WelComeActivity.class, new Intent(app(), WelComeActivity.class).putExtra("token", token));
    }

    /** Checks that the app's next started screen is of this type, and starts it as the app would. */
    public <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Consent given for this version, as the privacy dialog stores it. */
    public static void consent() {
        SharePreferenceUtil.setData(app(), LoginActivity.VERSION_CODE, 1L);
        SharePreferenceUtil.setData(app(), LoginActivity.PRIVACY, true);
    }

    public static String storedToken() {
        return SharePreferenceUtil.getData(app(), SharedPreferenceKeys.TOKEN, "");
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A call to the server stand-in, as another device of the user's would make it. */
    public static JSONObject call(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(IntelUtils.BASE_URL + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String login(String phone, String password) throws Exception {
        return call("userLogin", "phone=" + phone + "&password=" + GetMD5Code.encrypt(password))
                .getJSONObject("data").getString("token");
    }
}
