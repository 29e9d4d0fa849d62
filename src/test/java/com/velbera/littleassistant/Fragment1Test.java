/*
 * Drives the main screen's first tab end to end against the local AppServer. It covers chat paging
 * and pull-to-refresh, the rules entry shown for an empty history, a push that reloads the list, a
 * lost connection, a rejected token and sending. It also covers the product card for a link pasted
 * before start, taps on the reply to a link, and long-press copy. Tests log in through the server
 * or use the guest token traval, start WelComeActivity with that token and let waitFor run the
 * looper until chat() reaches a size. Entries are read from the RecyclerAdapter, while clipboard,
 * dialogs, toasts, popups and started intents are read through Robolectric shadows.
 */
package com.velbera.littleassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.kepler.jd.login.KeplerApiManager;
import com.velbera.adapter.RecyclerAdapter;
import com.velbera.helpter.MsgListFromServer;
import com.velbera.interfaces.IntelUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Fragment1Test extends AppTestBase {

    /** The chat entries listed on the main screen's first tab. */
    public static List<MsgListFromServer.MsgData> chat(WelComeActivity main) {
        // Returns an empty list while the view or its adapter is not there yet, so waitFor can
        // poll from the first frame.
        RecyclerView list = main.findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? Collections.emptyList() : ((RecyclerAdapter) list.getAdapter()).getDataList();
    }

    @Test
    public void chatLoadsTheLatestPageAndPullingLoadsTheOneBefore() throws Exception {
        String token = login(PHONE, "123456");
        for (int i = 0; i < 6; i++) {
            call("message", "token=" + token + "&content=question" + i);
        }
        WelComeActivity main = main(token);
        // There are 12 entries in all. The first load shows the latest 10, starting at question1,
        // and the pull below adds the 2 before them, so question0 lands at index 0 and question1
        // moves to index 2.
        waitFor(() -> chat(main).size() == 10);
        assertEquals("question1", chat(main).get(0).getContent());
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        assertFalse(pull.isRefreshing());
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly. This runs the screen's own pull handler without simulating a drag, but
        // it depends on that field name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor(() -> chat(main).size() == 12);
        assertEquals("question0", chat(main).get(0).getContent());
        assertEquals("question1", chat(main).get(2).getContent());
    }

    @Test
    public void noMessagesShowsTheRulesAndAPushReloadsFromTheLatestPage() throws Exception {
        String token = login(PHONE, "123456");
        WelComeActivity main = main(token);
        waitFor(() -> chat(main).size() == 1);
        // With no history, the list holds only the rules text from IntelUtils and a toast reports
        // that there is no data.
        assertEquals(IntelUtils.RuleIntroduction, chat(main).get(0).getContent());
        assertEquals("暂无数据！！！", ShadowToast.getTextOfLatestToast());

        // The message is only stored on the server; the list changes once the push below makes the
        // screen reload.
        call("message", "token=" + token + "&content=来自另一台手机");
        // The push SDK's part: the notification goes to the receiver the manifest registers for it.
        Intent push = new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE").addCategory(app().getPackageName());
        // The receiver class is looked up from the manifest's registration for this action and
        // category; get(0) throws if none is registered.
        ResolveInfo receiver = app().getPackageManager().queryBroadcastReceivers(push, 0).get(0);
        NotificationMessage message = new NotificationMessage();
        message.notificationContent = "您有一条新消息";
        ((JPushMessageReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onNotifyMessageArrived(app(), message);
        // The reload starts from the latest page, so the rules entry is replaced by the two stored
        // entries, with the new message first.
        waitFor(() -> chat(main).size() == 2);
        assertEquals("来自另一台手机", chat(main).get(0).getContent());
    }

    @Test
    public void lostConnectionWhileLoadingStopsTheSpinnerAndSaysSo() throws Exception {
        WelComeActivity main = main(login(PHONE, "123456"));
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        // Waiting for the spinner first makes sure the load is in flight before the server stops.
        waitFor(pull::isRefreshing);
        server.stop();
        try {
            waitFor(() -> !pull.isRefreshing());
            assertEquals("网络断开，请检查", ShadowToast.getTextOfLatestToast());
        } finally {
            // Nulling the shared server makes resetServer create a new one for the next test,
            // since this one is stopped.
            server = null;
        }
    }

    @Test
    public void unknownTokenGoesBackToLoginAndClearsTheStoredToken() {
        WelComeActivity main = main("unknown-token");
        waitFor(main::isFinishing);
        assertEquals("", storedToken());
        assertEquals("请先登录账号！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void sendingAddsTheMessageAndTheReplyAndBlankInputSendsNothing() throws Exception {
        WelComeActivity main = main(login(PHONE, "123456"));
        waitFor(() -> chat(main).size() == 1);
        EditText input = main.findViewById(R.id.input_edittext);
        // Input with only spaces is cleared without sending, so the single rules entry stays.
        input.setText("   ");
        main.findViewById(R.id.sendbtn).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(1, chat(main).size());

        input.setText("怎么领券？");
        main.findViewById(R.id.sendbtn).performClick();
        // One send adds two entries after the rules entry at 0: the user's text with send 0 at
        // index 1 and the reply with send 1 at index 2.
        waitFor(() -> chat(main).size() == 3);
        assertEquals("怎么领券？", chat(main).get(1).getContent());
        assertEquals(0, chat(main).get(1).getSend());
        assertEquals(1, chat(main).get(2).getSend());
    }

    @Test
    public void taobaoLinkOnTheClipboardShowsItsCard() {
        // The card appears when a guest main screen starts with the link already on the clipboard;
        // the five fields are checked in order against the expected texts.
        WindowDialog card = card("快看 https://item.taobao.com/item.htm?id=600001");
        String[] shown = {"不锈钢保温杯 500ml", "49.00", "59.00", "10元券", "返利￥2.45"};
        int[] views = {R.id.describe, R.id.after_discount, R.id.before_discount, R.id.dicount_coupon, R.id.rebate};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], ((TextView) card.findViewById(views[i])).getText().toString());
        }
        // With no shopping app installed, buying copies a share text headed by the title in 【】 and
        // shows the install toast.
        card.findViewById(R.id.buynow_button).performClick();
        assertFalse(card.isShowing());
        assertTrue(clipboard().contains("【不锈钢保温杯 500ml】"));
        assertEquals("无法打开淘宝,请先到应用商店下载淘宝！！！", ShadowToast.getTextOfLatestToast());

        // Each case starts a fresh main screen, because card() clears earlier dialogs and pastes
        // the link again.
        card = card("https://item.taobao.com/item.htm?id=600002");
        card.findViewById(R.id.copyshare_button).performClick();
        assertFalse(card.isShowing());
        assertTrue(clipboard().contains("【纯棉短袖T恤】"));

        card = card("https://item.taobao.com/item.htm?id=600002");
        card.findViewById(R.id.close_widow).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void jdCardBuysThroughTheJdApp() {
        // Installed before card(), so the buy button finds the JD package and opens the item there
        // instead of showing a toast.
        installJd();
        WindowDialog card = card("https://item.jd.com/100001.html");
        assertEquals("返利￥5.37", ((Button) card.findViewById(R.id.rebate)).getText().toString());
        card.findViewById(R.id.buynow_button).performClick();
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://item.jd.com/100001.html", open.getDataString());
        assertEquals(KeplerApiManager.JD_PACKAGE, open.getPackage());
    }

    /**
     * Only packageName is set, which is what these tests need for the shadow package manager to
     * list the package.
     */
    private static void installJd() {
        PackageInfo jd = new PackageInfo();
        jd.packageName = KeplerApiManager.JD_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(jd);
    }

    @Test
    public void tappingTheReplyToATaobaoLinkCopiesItsShareCode() {
        // The copied text is the title in 【】 followed by the same link.
        replyTo("https://item.taobao.com/item.htm?id=600001").performClick();
        assertEquals("一键复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard().startsWith("【不锈钢保温杯 500ml】https://item.taobao.com/item.htm?id=600001"));
    }

    @Test
    public void tappingTheReplyToAJdLinkOpensItInTheJdAppOrAsksForIt() {
        TextView reply = replyTo("https://item.jd.com/100001.html");
        // The first tap, with no app installed, only shows a toast; the same reply view is tapped
        // again after installing.
        reply.performClick();
        assertEquals("无法打开京东,请先到应用商店下载京东！！！", ShadowToast.getTextOfLatestToast());
        installJd();
        reply.performClick();
        Intent open = nextIntent();
        assertEquals("https://item.jd.com/100001.html", open.getDataString());
        assertEquals(KeplerApiManager.JD_PACKAGE, open.getPackage());
    }

    /** Sends the text as a guest and gives back the server's reply as listed. */
    private TextView replyTo(String text) {
        WelComeActivity main = main("traval");
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> chat(main).size() == 1);
        ((EditText) main.findViewById(R.id.input_edittext)).setText(text);
        main.findViewById(R.id.sendbtn).performClick();
        // Position 2 is the server's reply, after the rules entry at 0 and the sent text at 1. Its
        // view holder is null until the RecyclerView has laid out that row, hence the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_content);
    }

    @Test
    public void unknownLinkHasNoDiscount() {
        // An id with no known product. The toast appears only after the lookup answers, so the
        // test waits for it rather than checking once.
        paste("https://item.taobao.com/item.htm?id=1");
        main("traval");
        waitFor(() -> "Sorry,暂无优惠".equals(ShadowToast.getTextOfLatestToast()));
    }

    private WindowDialog card(String clip) {
        // Clears earlier dialogs so the wait below only matches the card from this start.
        ShadowDialog.reset();
        paste(clip);
        main("traval");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WindowDialog);
        return (WindowDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The clip label is left empty; the app reads only the text.
     */
    private static void paste(String clip) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", clip));
    }

    @Test
    public void longPressOnAnEntryOffersToCopyIt() {
        WelComeActivity main = main("traval");
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Waits for a laid-out row, not just the data, because the long press needs a real item
        // view.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.item_content).performLongClick();
        // The copy option lives in a PopupWindow rather than a Dialog, so it is read from the
        // application's shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.copyTextview).performClick();
        assertFalse(popup.isShowing());
        assertEquals(IntelUtils.RuleIntroduction, clipboard());
    }
}
