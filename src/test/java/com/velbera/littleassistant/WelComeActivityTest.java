/*
 * Checks the main screen: each tab shows one fragment and its selected icon, the screen asks for
 * storage permissions, the mine tab's withdraw, log-out and personal-information entries work, and
 * the chat fragment holds up when detached, reattached or recreated. Some tests pass the fixed
 * token "traval", while others log in to AppServer with login() and use the real token.
 * Fragment1Test.chat reads the chat fragment's entries.
 */
package com.velbera.littleassistant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.interfaces.IntelUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WelComeActivityTest extends AppTestBase {

    @Test
    public void eachTabShowsItsFragmentAndItsSelectedIcon() {
        WelComeActivity main = main("traval");
        // Each row pairs a clickable view with the drawable its tab's icon should show when
        // selected; row i matches fragments[i] and icons[i].
        int[][] tabs = {{R.id.teach_linearlayout, R.drawable.homeselect}, {R.id.service_imagebutton, R.drawable.serviceselect},
                {R.id.mine_linearlayout, R.drawable.mineselect}, {R.id.search_imagebutton, R.drawable.searchselect}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            shadowOf(getMainLooper()).idle();
            // Built again after every click, because a tab that has never been selected can still
            // have a null fragment.
            Fragment[] fragments = {main.fragment2, main.fragment3, main.fragment4_new, main.fragment1};
            int[] icons = {R.id.teach_imagebutton, R.id.service_imagebutton, R.id.mine_imagebutton, R.id.search_imagebutton};
            for (int i = 0; i < 4; i++) {
                // This compares the rows by reference, so only the row that was just clicked
                // counts as selected.
                boolean selected = tab == tabs[i];
                assertEquals(selected, fragments[i] != null && fragments[i].isVisible());
                // getCreatedFromResId gives the drawable resource the icon's background was loaded
                // from.
                int icon = shadowOf(main.findViewById(icons[i]).getBackground()).getCreatedFromResId();
                assertEquals(selected, icon == tabs[i][1]);
            }
        }
    }

    @Test
    public void mainScreenAsksForStorageAndLogsADenial() {
        WelComeActivity main = main("traval");
        // The storage request is made when the screen starts; a result with one of the two
        // permissions denied must write exactly one log entry under the screen's tag.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, ShadowLog.getLogsForTag("WelComeActivity").size());
    }

    @Test
    public void withdrawOnTheMineTabShowsTheChatWithTheReplyOnce() throws Exception {
        WelComeActivity main = main(login(PHONE, "123456"));
        // Waits for the chat's first entry before withdrawing, so the reply becomes the second
        // entry.
        waitFor(() -> Fragment1Test.chat(main).size() == 1);
        mine(main, R.id.withdraw_textview);
        // Withdrawing from the mine tab switches to the chat tab and adds the server's reply,
        // which mentions PHONE's seeded amount of 12.50元.
        waitFor(() -> Fragment1Test.chat(main).size() == 2);
        assertTrue(main.fragment1.isVisible() && main.fragment4_new.isHidden());
        assertTrue(Fragment1Test.chat(main).get(1).getContent().contains("12.50元"));

        // A second withdraw finds nothing left, so the answer comes only as a toast and the chat
        // still holds two entries.
        mine(main, R.id.withdraw_textview);
        waitFor(() -> "暂无可提现的返利".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Fragment1Test.chat(main).size());
    }

    @Test
    public void logOutOnTheMineTabClearsTheTokenAndShowsTheLoginOptions() throws Exception {
        // Stores consent as the privacy dialog would, so the login screen opened after log-out
        // starts with consent already given.
        consent();
        String token = login(PHONE, "123456");
        // Stores the token as a login screen would, so the test can see log-out clear it.
        SharePreferenceUtil.setData(app(), SharedPreferenceKeys.TOKEN, token);
        WelComeActivity main = main(token);
        mine(main, R.id.exit_textview);
        assertTrue(main.isFinishing());
        assertEquals("", storedToken());
        LoginActivity login = startNext(LoginActivity.class);
        // The login screen stays open and shows its WeChat button once it is ready.
        waitFor(() -> login.button_wechat.getVisibility() == View.VISIBLE);
        assertFalse(login.isFinishing());
    }

    @Test
    public void personalInformationOnTheMineTabLoadsTheServersPageForTheToken() throws Exception {
        String token = login(PHONE, "123456");
        mine(main(token), R.id.personal_textview);
        PersonalInformationWebview page = startNext(PersonalInformationWebview.class);
        // The page loads personalInformation with the token as its query parameter.
        assertEquals(IntelUtils.personalInformation + "?token=" + token, shadowOf(page.webView).getLastLoadedUrl());
        page.close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chatTabSurvivesARebuiltViewAndARecreatedScreen() {
        ActivityController<WelComeActivity> screen = controller(WelComeActivity.class,
                new Intent(app(), WelComeActivity.class).putExtra("token", "traval"));
        WelComeActivity main = screen.get();
        // Detaching and then reattaching rebuilds the chat fragment's view; after the looper runs
        // it must still hold exactly one entry, not a duplicate.
        main.getSupportFragmentManager().beginTransaction().detach(main.fragment1).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(main.fragment1).commitNow();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, Fragment1Test.chat(main).size());
        screen.recreate();
        // After recreation the fragment manager must hold a single fragment, so restored fragments
        // are not added a second time.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Opens the mine tab and runs the looper so that fragment4_new has a view before the entry is
     * clicked.
     */
    private static void mine(WelComeActivity main, int entry) {
        main.mine_linearlayout.performClick();
        shadowOf(getMainLooper()).idle();
        main.fragment4_new.getView().findViewById(entry).performClick();
    }
}
