/*
 * Hosts a bottom bar of four tabs, each shown as a fragment in the shared content_ container. A
 * tab's fragment is created and added on first selection, and afterwards only hidden or shown,
 * never removed. onCreate takes up fragments the manager restored, binds the views, registers on
 * the default EventBus, shows the first tab, stores the token extra and asks for storage
 * permissions. Clicks and the changeTab bus event call resetImg before selectTab, so only the
 * chosen tab's icon ends up selected.
 */
package com.velbera.littleassistant;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbera.helpter.EventData;
import com.velbera.helpter.EventDataHome;
import com.velbera.littleassistant.fragment.Fragment1;
import com.velbera.littleassistant.fragment.Fragment2;
import com.velbera.littleassistant.fragment.Fragment3;
import com.velbera.littleassistant.fragment.Fragment4_new;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelComeActivity extends FragmentActivity implements View.OnClickListener {

    private String TAG = "WelComeActivity";
    /**
     * Each tab field stays null until selectTab first adds that fragment or onCreate finds it
     * among restored fragments; hideFragment and selectTab both test these fields for null.
     */
    Fragment1 fragment1;
    Fragment3 fragment3;
    Fragment4_new fragment4_new;
    Fragment2 fragment2;
    /**
     * Set to the most recently created instance in onCreate, and cleared when that instance is
     * destroyed.
     */
    public static WelComeActivity welComeActivity;
    @BindView(R.id.search_linearlayout)
    LinearLayout search_linear;
    @BindView(R.id.search_imagebutton)
    ImageButton search_image;
    @BindView(R.id.search_textview)
    TextView search_textview;
    @BindView(R.id.teach_linearlayout)
    LinearLayout teach_linearlayout;
    @BindView(R.id.teach_imagebutton)
    ImageButton teach_imagebutton;
    @BindView(R.id.teach_textview)
    TextView teach_textview;

    @BindView(R.id.service_linearlayout)
    LinearLayout service_linearlayout;
    @BindView(R.id.service_imagebutton)
    ImageButton service_imagebutton;
    @BindView(R.id.service_textview)
    TextView service_textview;
    @BindView(R.id.mine_linearlayout)
    LinearLayout mine_linearlayout;
    @BindView(R.id.mine_imagebutton)
    ImageButton mine_imagebutton;
    @BindView(R.id.mine_textview)
    TextView mine_textview;

    /**
     * Overwritten from the "token" intent extra on every onCreate, so it becomes null when that
     * extra is absent.
     */
    public static String TOKEN ="";


    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the storage request.
     */
    public final int REQUEST_CODE_PERMISSION_STORAGE = 1;

    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welComeActivity = this;
        // Tabs that the fragment manager restored after a recreation are taken up again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment1) {
                fragment1 = (Fragment1) fragment;
            } else if (fragment instanceof Fragment2) {
                fragment2 = (Fragment2) fragment;
            } else if (fragment instanceof Fragment3) {
                fragment3 = (Fragment3) fragment;
            } else if (fragment instanceof Fragment4_new) {
                fragment4_new = (Fragment4_new) fragment;
            }
        }
        // Must follow setContentView, because binding looks each id up in the window and throws if
        // a view is missing; initContent uses these fields right after.
        ButterKnife.bind(this);
        // Without this registration onEventDataHome receives nothing; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Runs after the restore loop, so selectTab(0) reuses a restored first tab instead of
        // adding a second copy, and hides any other restored tabs.
        initContent();
        TOKEN=getIntent().getStringExtra("token");
        if(myApplication==null){
            // The cast throws if the application class is not MyApplication; the result is then
            // used to pass this activity to addActivity_.
            myApplication  = (MyApplication)getApplication();
        }
        myApplication.addActivity_(this);
        checkPermissions();
    }

    /**
     * Collects only the storage permissions not yet granted and asks for them in one request; if
     * both are granted nothing is requested and no result callback follows.
     */
    private void checkPermissions() {
        String[] neededPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    REQUEST_CODE_PERMISSION_STORAGE);
        }
    }

    /**
     * Handles only the storage request code and just logs one error line per denied permission;
     * the activity carries on either way.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE: {
                // The platform delivers an empty array when the request is interrupted, and that
                // case logs nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "checkPermissions: 权限未通过6666666666");
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Index 0 to 3 picks the first to fourth tab; any other value hides all tabs and shows none.
     * For example, selectTab(2) on a fresh start hides fragment1, adds and shows a new Fragment3
     * and gives the service icon its selected drawable. Other icons are not touched here.
     */
    private void selectTab(int i) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment in the same transaction leaves exactly the chosen one
        // visible after commit.
        hideFragment(fragmentTransaction);
        switch (i) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = new Fragment1();
                    fragmentTransaction.add(R.id.content_, fragment1);
                }
                search_image.setBackgroundResource(R.drawable.searchselect);
                fragmentTransaction.show(fragment1);
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new Fragment2();
                    fragmentTransaction.add(R.id.content_, fragment2);
                }
                teach_imagebutton.setBackgroundResource(R.drawable.homeselect);
                fragmentTransaction.show(fragment2);
                break;
            case 2:
                if (fragment3 == null) {
                    fragment3 = new Fragment3();
                    fragmentTransaction.add(R.id.content_, fragment3);
                }
                service_imagebutton.setBackgroundResource(R.drawable.serviceselect);
                fragmentTransaction.show(fragment3);
                break;
            case 3:
                if (fragment4_new == null) {
                    fragment4_new = new Fragment4_new();
                    fragmentTransaction.add(R.id.content_, fragment4_new);
                }
                mine_imagebutton.setBackgroundResource(R.drawable.mineselect);
                fragmentTransaction.show(fragment4_new);
                break;
        }
        // commit only schedules the transaction, so the fragments change on a later main-thread
        // pass.
        fragmentTransaction.commit();
    }


    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (fragment1 != null) {
            fragmentTransaction.hide(fragment1);
        }
        if (fragment2 != null) {
            fragmentTransaction.hide(fragment2);
        }
        if (fragment3 != null) {
            fragmentTransaction.hide(fragment3);
        }
        if (fragment4_new != null) {
            fragmentTransaction.hide(fragment4_new);
        }
    }

    /**
     * Each tab's layout and image button share this listener, so a tap on either reaches onClick.
     * The first tab is then shown without resetImg, and the other icons keep the drawables the
     * layout gave them.
     */
    private void initContent() {
        service_linearlayout.setOnClickListener(this);
        service_imagebutton.setOnClickListener(this);
        teach_linearlayout.setOnClickListener(this);
        teach_imagebutton.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        search_image.setOnClickListener(this);
        mine_linearlayout.setOnClickListener(this);
        mine_imagebutton.setOnClickListener(this);
        selectTab(0);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where the fragment transaction and icon changes
     * are allowed. Only the cmd "changeTab" is acted on; a null cmd makes the string switch throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDataHome(EventDataHome event) {
        String cmd = event.getCmd();
        switch (cmd) {
            case "changeTab":
                resetImg();
                selectTab(0);
                // Posted while the tab switch is only scheduled, as a new EventData built from
                // "WithdrawDeposit" and the incoming content.
                EventBus.getDefault().post(new EventData("WithdrawDeposit",event.getContent()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The identity check keeps the reference when a newer instance has already replaced it
        // before this older one is destroyed.
        if (welComeActivity == this) {
            welComeActivity = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Resetting every icon first lets selectTab mark just the new one, so only one selected
        // drawable shows.
        resetImg();
        switch (view.getId()) {
            case R.id.mine_imagebutton:
            case R.id.mine_linearlayout:
                selectTab(3);
                break;
            case R.id.teach_linearlayout:
            case R.id.teach_imagebutton:
                selectTab(1);
                break;
            case R.id.search_imagebutton:
            case R.id.search_linearlayout:
                selectTab(0);
                break;
            case R.id.service_imagebutton:
            case R.id.service_linearlayout:
                selectTab(2);
                break;
        }
    }

    private void resetImg() {
        search_image.setBackgroundResource(R.drawable.search);
        teach_imagebutton.setBackgroundResource(R.drawable.home);
        service_imagebutton.setBackgroundResource(R.drawable.service_logo);
        mine_imagebutton.setBackgroundResource(R.drawable.mine);
    }
}
