/*
 * A chat-style screen that checks the saved login token with the server before it builds the
 * message list. After a successful check it loads message pages and lets the user send text, and
 * each server reply is appended to the list. Each time the fragment starts, it reads the
 * clipboard, clears it, and sends any text containing a link to the server for a goods card, which
 * opens in a dialog. EventBus commands drive copying, opening links, withdrawal, reloading and
 * logout. The adapter, token, page and refresh fields are shared by these paths, and init must run
 * before any of them touches the list.
 */
package com.velbera.littleassistant.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerAttachException;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.velbera.adapter.RecyclerAdapter;
import com.velbera.helpter.EventData;
import com.velbera.helpter.GoodsCardData;
import com.velbera.helpter.MessageElement;
import com.velbera.helpter.MsgListFromServer;
import com.velbera.helpter.PackageUtils;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.helpter.ToastUtils;
import com.velbera.interfaces.IntelUtils;
import com.velbera.littleassistant.LoginActivity;
import com.velbera.littleassistant.R;
import com.velbera.littleassistant.WelComeActivity;
import com.velbera.littleassistant.WindowDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements OnClickListener only for the send button, which init registers; a click before init
 * has no effect because no listener is attached yet.
 */
public class Fragment1 extends Fragment implements View.OnClickListener {


    /**
     * These views are bound in onCreateView, but their listeners, adapter and spinner colours are
     * attached only when init runs after the token is accepted.
     */
    EditText input_edittext;
    RecyclerView recyclerView;
    Button sendButton;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerAdapter recyclerAdapter;
    private ProgressDialog loadingDlg = null;
    /**
     * Holds a copy of WelComeActivity.TOKEN taken in onCreateView. The value "traval" skips every
     * server check and paging request, and an empty string sends the user to login.
     */
    private String token = "";
    private int flag = 0;
    /**
     * Holds the last page index requested. onNotifyMessage sets it back to -1 so the next load
     * starts again at page 0.
     */
    int page = -1;
    private PopupWindow CopyAndSharedPopWindow;
    /**
     * Stays true while pages keep returning messages. addMoreData updates it and onNotifyMessage
     * forces it back to true before a reload.
     */
    boolean refresh = true;
    private ClipboardManager clipboard;
    /**
     * One instance is shared by every openJDAPP call, and each call puts the url into it before
     * the page is opened.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Holds the most recent goods-card dialog, so getClipboardData can cancel it when a new lookup
     * starts and the old card does not stay under the new one.
     */
    WindowDialog windowDialog = null;
    /**
     * Holds the clipboard text captured by getClipboardData. The copy button on the "jd" card
     * copies this raw text back, not the card's url.
     */
    String pasteString;


    /**
     * The views must be bound before checkTokenFunc runs, because its "traval" branch calls init
     * and updateListview at once, and both use recyclerView, swipeRefreshLayout and sendButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_home, container, false);
        // This registration is paired with the unregister call in onDestroy, so a view rebuilt
        // before then keeps it. Events can reach this fragment for as long as it is registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        input_edittext = view.findViewById(R.id.input_edittext);
        sendButton = view.findViewById(R.id.sendbtn);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Other requests use this copy, but WithdrawDepositFunc reads WelComeActivity.TOKEN
        // directly each time it runs.
        token = WelComeActivity.TOKEN;
        checkTokenFunc(token);
        Log.e("界面创建", "onCreateView:1 ");
        return view;
    }

    /**
     * Called on the main thread for each posted EventData. The cmd string picks the action, and
     * any cmd not listed is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventData(EventData eventData) {
        switch (eventData.getCmd()) {
            case "copy":
                ToastUtils.showShort("一键复制成功");
                copyData(eventData.getContent());
                break;
            case "url":
                openJDAPP(eventData.getContent());
                break;
            case "WithdrawDeposit"://去提现
                WithdrawDepositFunc();

                break;
            case "onNotifyMessage":
                // Until the token check has set up the list there is nothing to reload.
                if (recyclerAdapter == null) {
                    break;
                }
                // Reloading empties the adapter and resets paging, so the first page is asked for
                // again. getMoreData moves page from -1 to 0 after its 3-second delay.
                recyclerAdapter.clearList();
                page = -1;
                refresh = true;
                getMoreData();
                break;
            case "exit"://退出登陆
                // Logout starts LoginActivity and finishes the host activity, but unlike a
                // rejected token it does not blank the saved token here.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }

    }

    /**
     * 去提现
     */
    private void WithdrawDepositFunc() {
        // Posts the token to the withdraw endpoint. Status 1 appends the reply as a message, -1
        // means the token was refused, and any other status only shows the server's message.
        RequestParams params = new RequestParams(IntelUtils.withdraw);
        params.addBodyParameter("token", WelComeActivity.TOKEN);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                MessageElement messageElement = new Gson().fromJson(s, MessageElement.class);
                int status = messageElement.getStatus();
                if (status == 1) {
                    MessageElement.DataMessage dataMessage = messageElement.getData();
                    updateListview(dataMessage);//更新数据

                } else if (status == -1) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(messageElement.getMessage());
                    // The saved token is blanked so the preference no longer holds the value the
                    // server refused.
                    SharePreferenceUtil.setData(getActivity(), SharedPreferenceKeys.TOKEN, "");
                    getActivity().finish();
                } else {
                    ToastUtils.showShort(messageElement.getMessage());
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort("网络断开，请检查");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 打开淘宝
     */
    private void startTaobao() {
        // Checks that the package is installed before starting its explicit component, because
        // starting an activity that does not exist would throw ActivityNotFoundException.
        boolean isAppInstalled = PackageUtils.isAppInstalled(getActivity(), "com.taobao.taobao");
        if (isAppInstalled) {
            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
            // NEW_TASK starts the other app in its own task instead of stacking it on this app's
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ToastUtils.showShort("无法打开淘宝,请先到应用商店下载淘宝！！！");

        }


    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        Log.e("界面销毁", "onDestroyView: ");
    }

    /**
     * There are three branches. "traval" sets up the list with only the rule message and never
     * contacts the server. Any other non-empty token is checked remotely, and an empty one goes
     * straight to login. tok must not be null, because equals is called on it.
     */
    private void checkTokenFunc(String tok) {

        if (tok.equals("traval")) {
            init();
            updateListview();
        } else if (!tok.equals("")) {
            RequestParams params = new RequestParams(IntelUtils.checkToken);
            params.addBodyParameter("token", tok);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        // Only status 1 runs init and starts the first page load. For the check
                        // request, any other status counts as a rejected token.
                        if (status == 1) {
                            init();
                            // Measuring the layout first lets setRefreshing(true) show the spinner
                            // even before the layout has been laid out.
                            swipeRefreshLayout.measure(0, 0);
                            swipeRefreshLayout.setRefreshing(true);
                            getMoreData();
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            ToastUtils.showShort("请先登录账号！！！");
                            SharePreferenceUtil.setData(getActivity(), SharedPreferenceKeys.TOKEN, "");
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(Throwable throwable, boolean b) {
                    // On a network failure init is not run either, so this path leaves the screen
                    // without a list adapter.
                    ToastUtils.showShort("网络断开，请检查");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            ToastUtils.showShort("请先登录账号！！！");
            SharePreferenceUtil.setData(getContext(), SharedPreferenceKeys.TOKEN, "");
            getActivity().finish();
        }


    }

    /**
     * Creates recyclerAdapter, which stays null until this runs. Every method that reads the list
     * therefore depends on this step having happened first.
     */
    private void init() {

        sendButton.setOnClickListener(this);
        loadingDlg = new ProgressDialog(getContext());
        loadingDlg.setCancelable(false);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner's end offset is 24dp converted with the screen density, for example 72 px at
        // density 3.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        recyclerAdapter = new RecyclerAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);
        // A long press on a row passes that row's view and text to showPopwindow.
        recyclerAdapter.setOnLongClick(this::showPopwindow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the "traval" token a pull only stops the spinner and shows a toast, and no
                // request is made.
                if (token.equals("traval")) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showShort("暂无数据！！！");
                } else {
                    getMoreData();
                }
            }
        });


    }


    /**
     * Builds a new 300 by 120 px focusable popup on every long press and places it relative to the
     * pressed view.
     */
    private void showPopwindow(View view, String s) {

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.copy_popwindow, null, false);
        CopyAndSharedPopWindow = new PopupWindow(popView, 300, 120, true);
        CopyAndSharedPopWindow.setBackgroundDrawable(getActivity().getDrawable(R.color.transparent));
        CopyAndSharedPopWindow.setFocusable(true);
        CopyAndSharedPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, from a button or a touch outside, rebinds every row of the list.
                recyclerAdapter.notifyDataSetChanged();
            }
        });

        TextView copyTextView = popView.findViewById(R.id.copyTextview);

        TextView shareTextView = popView.findViewById(R.id.shareTextview);
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyData(s);
                CopyAndSharedPopWindow.dismiss();
                ToastUtils.showShort("复制成功");
            }
        });
        // The share entry only closes the popup.
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyAndSharedPopWindow.dismiss();
            }
        });
        // The offsets place the popup at the view's horizontal centre, lifted by half the view's
        // height plus the popup's height. For a 200 by 80 px row, xoff is 100 and yoff is -(40 +
        // 120) = -160, so the popup's bottom edge meets the row's vertical middle.
        PopupWindowCompat.showAsDropDown(CopyAndSharedPopWindow, view, view.getWidth() / 2, -(view.getHeight() / 2 + CopyAndSharedPopWindow.getHeight()), Gravity.TOP);
    }

    /**
     * The page counter starts at -1, so the first call asks for page 0. It only advances while
     * refresh is true. For example, pages 0 and 1 return messages, so page becomes 2. If page 2
     * comes back empty, refresh turns false, and the next pull asks for page 2 again instead of 3.
     */
    private void getMoreData() {
        // The Handler is bound to the looper of the calling thread, which is the main thread for
        // every caller here, so the counter update and the request start on the UI thread 3000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page++;
                }

                addMoreData(page);
            }
        }, 3000);

    }

    public void addMoreData(final int page) {

        RequestParams params = new RequestParams(IntelUtils.getMessageList);
        // The parameter page hides the field, so the value sent is the one read when the delayed
        // task ran.
        params.addBodyParameter("page", page);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("下拉数据", "onSuccess: " + s);
                MsgListFromServer msgListFromServer = new Gson().fromJson(s, MsgListFromServer.class);
                if (msgListFromServer.getStatus() == 1) {
                    List<MsgListFromServer.MsgData> msgList = msgListFromServer.getData();

                    if (msgList.size() > 0) {
                        // Scrolls to the last index of the page just received. For example, a page
                        // of 10 messages scrolls to position 9.
                        recyclerAdapter.setList(msgList);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(msgList.size() - 1);
                        refresh = true;

                    } else {
                        // The rule message is added only when the adapter is empty, so an empty
                        // page that comes after real data does not append it again.
                        if (recyclerAdapter.getDataList().size() == 0) {
                            updateListview();
                        }
                        refresh = false;
                        ToastUtils.showShort("暂无数据！！！");
                    }

                    // The spinner is stopped on status 1 and on a network error. Other statuses
                    // leave it as it is.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }


                } else if (msgListFromServer.getStatus() == -1) {

                    Log.e("下拉数据", "onSuccess: " + msgListFromServer.getStatus());
                    // Status -1 sends the user to login with the server's message and blanks the
                    // saved token.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(msgListFromServer.getMessage());
                    SharePreferenceUtil.setData(getContext(), SharedPreferenceKeys.TOKEN, "");
                    getActivity().finish();
                } else {
                    ToastUtils.showShort(msgListFromServer.getMessage());
                }


            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network error always stops the spinner, whatever started it.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("网络断开，请检查");
            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Appends a local message holding IntelUtils.RuleIntroduction without any request. It uses
     * send flag 1, the same flag used for server replies, while the user's own text uses 0.
     */
    private void updateListview() {

        MsgListFromServer.MsgData msgData = new MsgListFromServer.MsgData();
        msgData.setContent(IntelUtils.RuleIntroduction);
        msgData.setSend(1);
        msgData.setType("text");
        recyclerAdapter.getDataList().add(msgData);
        // The index is the size minus one, so with four items the new row is position 3. That is
        // both the scroll target and the inserted position.
        recyclerView.scrollToPosition(recyclerAdapter.getDataList().size() - 1);
        recyclerAdapter.notifyItemInserted(recyclerAdapter.getDataList().size() - 1);
    }


    /**
     * 复制到剪贴板
     */
    public void copyData(String str) {
        // Whatever is copied here is read back by getClipboardData on the next onStart. A copied
        // text that contains "http" therefore starts another goods lookup when the user comes back
        // to the app.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("应用内信息", str);
        // 把数据集设置（复制）到剪贴板
        clipboardManager.setPrimaryClip(clip);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so returning from another app checks the
        // clipboard again.
        getClipboardData();
    }

    private void getClipboardData() {

        // 子线程无法弹出dialog，否则崩溃(android.view.ViewRootImpl$CalledFromWrongThreadException)
        getActivity().getWindow().getDecorView().post(new Runnable() {
            public void run() {
                // paste returns "" both when there is no clip and when the clip text is blank, so
                // this single check covers both cases.
                pasteString = paste();
                Log.e("runOnUiThread", "复制的粘贴板的内容 text=" + pasteString);
                if (!TextUtils.isEmpty(pasteString)) {
                    // The clipboard is cleared as soon as any text is found, before the link test.
                    // Text without a link is wiped too, and the next onStart will not see the same
                    // text again.
                    clear();
                } else {
                    return;
                }


                // This is a substring test anywhere in the text, so a sentence that has a link
                // inside it also qualifies, and all of that text is sent as content.
                if (pasteString.contains("https") || pasteString.contains("http")) {
                    Toast toast = Toast.makeText(getActivity(), "正在查询优惠，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // A card that is still showing from an earlier lookup is cancelled before the
                    // new request.
                    if (windowDialog != null) {
                        if (windowDialog.isShowing()) {
                            windowDialog.cancel();
                        }
                    }


                    RequestParams params = new RequestParams(IntelUtils.getGoodsCard);
                    params.addBodyParameter("content", pasteString);
                    params.addBodyParameter("token", token);
                    x.http().post(params, new Callback.CommonCallback<String>() {


                        @Override
                        public void onSuccess(String s) {
                            Log.e("淘口令", "onSuccess: " + s);

                            GoodsCardData data = new Gson().fromJson(s, GoodsCardData.class);
                            int status = data.getStatus();
                            if (status == 1) {
                                toast.cancel();
                                GoodsCardData.GoodsCardBean goodsCardBean = data.getData();
                                // Status 1 cancels the waiting toast. A platform equal to "jd"
                                // opens the card that launches through the Kepler SDK, and any
                                // other value opens the card that copies a code and launches the
                                // other app.
                                if (goodsCardBean.getPlatform().equals("jd")) {
                                    showGoodsCardJD(goodsCardBean);
                                } else {
                                    showGoodsCard(goodsCardBean);
                                }


                            } else if (status == -1) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                ToastUtils.showShort(data.getMessage());
                                SharePreferenceUtil.setData(getContext(), SharedPreferenceKeys.TOKEN, "");
                                getActivity().finish();
                            } else {
                                // Any status other than 1 or -1 is treated as no discount and
                                // shows a centred toast.
                                Toast noDiscountToast = Toast.makeText(getActivity(), "Sorry,暂无优惠", Toast.LENGTH_SHORT);
                                noDiscountToast.setGravity(Gravity.CENTER, 0, 0);
                                noDiscountToast.show();
                            }


                        }


                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        // Network errors are ignored here, so the waiting toast simply times out.
                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }

            }
        });
    }


    /**
     * 显示京东小窗口
     *
     * @param goodsCardBean
     */
    private void showGoodsCardJD(GoodsCardData.GoodsCardBean goodsCardBean) {
        // Fills a new WindowDialog with the card's image, title, prices, coupon and commission.
        // The buy button opens the card's url through openJDAPP.
        String global_jd_pwd = goodsCardBean.getUrl();

        Log.e("淘口令", "京东短链: " + global_jd_pwd);

        windowDialog = new WindowDialog(getActivity());
        ImageView thumbnail = windowDialog.findViewById(R.id.thumbnail);
        TextView describe = windowDialog.findViewById(R.id.describe);
        TextView after_discount = windowDialog.findViewById(R.id.after_discount);
        TextView before_discount = windowDialog.findViewById(R.id.before_discount);
        before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Button dicount_coupon = windowDialog.findViewById(R.id.dicount_coupon);
        Button rebate = windowDialog.findViewById(R.id.rebate);
        Button copyshare_button = windowDialog.findViewById(R.id.copyshare_button);
        Button buynow_button = windowDialog.findViewById(R.id.buynow_button);
        ImageView close_widow = windowDialog.findViewById(R.id.close_widow);
        windowDialog.show();
        String imag = goodsCardBean.getImg();

        // The thumbnail is decoded as a 120dp square with 15dp corners and kept in the memory
        // cache, for example 360 px and 45 px at density 3.0.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(15))
                .setUseMemCache(true)
                .setCircular(false)
                .setSquare(true)
                .build();
        x.image().bind(thumbnail, imag, options);

        describe.setText(goodsCardBean.getTitle());
        after_discount.setText(goodsCardBean.getDiscounted_price());
        before_discount.setText(goodsCardBean.getPrice());
        // The coupon and commission are joined to fixed labels by string concatenation, so a null
        // value would show as the text "null".
        dicount_coupon.setText(goodsCardBean.getCoupon() + "元券");
        Log.e("淘口令", "返利: " + goodsCardBean.getCommission());
        rebate.setText("返利￥" + goodsCardBean.getCommission());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = windowDialog.getWindow().getAttributes();
        // The dialog is 80% of the display width, cut to an int, so a 1080 px display gives 864
        // px.
        p.width = (int) (display.getWidth() * 0.8);
        windowDialog.getWindow().setAttributes(p);


        buynow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openJDAPP(global_jd_pwd);
                windowDialog.cancel();
            }
        });
        // Copies the text the user originally pasted, not the short link, and then closes the
        // dialog.
        copyshare_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                copyData(pasteString);
                windowDialog.cancel();
            }
        });
        close_widow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowDialog.isShowing()) {
                    windowDialog.cancel();
                }
            }
        });
    }


    /**
     * Puts the url into the shared attach parameter, then asks the Kepler web-view service to open
     * it. Any exception from adding the parameter is only printed, and the page is opened anyway.
     */
    private void openJDAPP(String urlJD) {
        Log.e("京东返回数据", "openJDAPP: 京东返回数据" + urlJD);

        try {
            mKeplerAttachParameter.putKeplerAttachParameter("url", urlJD);
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        } catch (KeplerAttachException e) {
            e.printStackTrace();
        }


        KeplerApiManager.getWebViewService().openAppWebViewPage(getActivity(), urlJD,
                mKeplerAttachParameter, new OpenAppAction() {
                    @Override
                    public void onStatus(final int status, final String url) {

                        // Only status 3 shows a toast. Every status and url that comes back is
                        // logged.
                        if (status == 3) {
                            ToastUtils.showShort("无法打开京东,请先到应用商店下载京东！！！");

                        }
                        Log.e("京东返回数据", "onStatus: " + status);
                        Log.e("京东返回数据", "url: " + url);

                    }
                });

    }


    /**
     * 淘宝小窗口
     *
     * @param goodsCardBean
     */
    private void showGoodsCard(GoodsCardData.GoodsCardBean goodsCardBean) {
        // Uses the same layout and filling as the "jd" card. Here the buy and copy buttons both
        // copy global_tbk_pwd, and the buy button also closes the dialog and calls startTaobao.
        String global_tbk_pwd = goodsCardBean.getGlobal_tbk_pwd();

        Log.e("淘口令", "global_tbk_pwd: " + global_tbk_pwd);
        Log.e("淘口令", "tbk_pwd: " + goodsCardBean.getTbk_pwd());


        windowDialog = new WindowDialog(getActivity());
        ImageView thumbnail = windowDialog.findViewById(R.id.thumbnail);
        TextView describe = windowDialog.findViewById(R.id.describe);
        TextView after_discount = windowDialog.findViewById(R.id.after_discount);
        TextView before_discount = windowDialog.findViewById(R.id.before_discount);
        before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Button dicount_coupon = windowDialog.findViewById(R.id.dicount_coupon);
        Button rebate = windowDialog.findViewById(R.id.rebate);
        Button copyshare_button = windowDialog.findViewById(R.id.copyshare_button);
        Button buynow_button = windowDialog.findViewById(R.id.buynow_button);
        ImageView close_widow = windowDialog.findViewById(R.id.close_widow);
        windowDialog.show();
        String imag = goodsCardBean.getImg();

        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(15))
                .setUseMemCache(true)
                .setCircular(false)
                .setSquare(true)
                .build();
        x.image().bind(thumbnail, imag, options);

        describe.setText(goodsCardBean.getTitle());
        after_discount.setText(goodsCardBean.getDiscounted_price());
        before_discount.setText(goodsCardBean.getPrice());
        dicount_coupon.setText(goodsCardBean.getCoupon() + "元券");
        Log.e("淘口令", "返利: " + goodsCardBean.getCommission());
        rebate.setText("返利￥" + goodsCardBean.getCommission());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = windowDialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        windowDialog.getWindow().setAttributes(p);


        // The code is copied before the other app is started, so it is already on the clipboard
        // when that app opens. If it contains "http", the next onStart here will also look it up.
        buynow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                copyData(global_tbk_pwd);
                windowDialog.cancel();
                startTaobao();
            }
        });
        copyshare_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                copyData(global_tbk_pwd);
                windowDialog.cancel();
            }
        });
        close_widow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowDialog.isShowing()) {
                    windowDialog.cancel();
                }
            }
        });
    }


    /**
     * 读取剪贴板第一条内容，没有时返回空字符串
     */
    public String paste() {
        // Reads only the first item of the primary clip and ignores any others. It returns "" when
        // there is no clip, no items or blank text.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 检查剪贴板是否有内容
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // coerceToText also produces text for clip items that hold a URI or an intent rather
            // than plain text.
            String result = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).coerceToText(getActivity()));

            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    /**
     * 清空剪切板数据
     */
    public void clear() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Sets the current clip back and then replaces it with an empty plain-text clip
                // with a null label. After this, paste returns "", so the next onStart does
                // nothing. Any failure is printed and ignored.
                ClipData clip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clip);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * The input box is cleared before the empty check, so a blank send still empties the field.
     */
    private void selectMessage(String s) {
        /**
         *
         * 消除输入框
         */
        input_edittext.setText("");

        // onClick trims the text first, so input made only of spaces arrives here empty and
        // nothing is sent.
        if (s == null || s.isEmpty()) {
            return;

        }

        MsgListFromServer.MsgData msgData = new MsgListFromServer.MsgData();
        msgData.setContent(s);
        msgData.setSend(0);

        // The user's item is added with send 0 but the adapter is not notified here. It is drawn
        // by the full notifyDataSetChanged that a successful reply triggers.
        recyclerAdapter.getDataList().add(msgData);
        RequestParams params = new RequestParams(IntelUtils.message);
        params.addBodyParameter("content", s);
        // With the "traval" token the message is sent with content only and no token parameter.
        if (!token.equals("traval")) {
            params.addBodyParameter("token", token);
        }


        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {


                        Log.e("查询数据来了", "onSuccess: " + result);
                        MessageElement messageElement = new Gson().fromJson(result, MessageElement.class);
                        int status = messageElement.getStatus();
                        if (status == 1) {
                            MessageElement.DataMessage dataMessage = messageElement.getData();
                            updateListview(dataMessage);//更新数据

                        } else if (status == -1) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            ToastUtils.showShort(messageElement.getMessage());
                            SharePreferenceUtil.setData(getActivity(), SharedPreferenceKeys.TOKEN, "");
                            getActivity().finish();
                        } else {
                            ToastUtils.showShort(messageElement.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Log.e("userLogin", "onError: " + arg0.getMessage());
                        ToastUtils.showShort("请检查网络连接状态");
                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onFinished() {


                    }


                }

        );


    }


    /**
     * Copies content, type, title and timestamp from the reply into a new item with send 1,
     * appends it, rebinds every row and scrolls to the last position.
     */
    private void updateListview(MessageElement.DataMessage dataMessage) {
        MsgListFromServer.MsgData msgData2 = new MsgListFromServer.MsgData();
        msgData2.setContent(dataMessage.getContent());
        msgData2.setSend(1);
        msgData2.setType(dataMessage.getType());
        msgData2.setTitle(dataMessage.getTitle());
        msgData2.setCreate_time(dataMessage.getTimestamp());
        recyclerAdapter.getDataList().add(msgData2);
        recyclerAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(recyclerAdapter.getDataList().size() - 1);
    }


    @Override
    public void onClick(View v) {
        // Only the send button is handled here. Its text is trimmed, so " hi " is sent as "hi".
        switch (v.getId()) {
            case R.id.sendbtn:

                String s = input_edittext.getText().toString().trim();
                selectMessage(s);
                break;
            default:
                break;

        }
    }
}
