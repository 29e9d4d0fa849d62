/*
 * The mine tab wires three rows to one click handler. Personal information opens a web page for
 * the current token, withdraw asks the main screen over EventBus to change tabs, and log-out
 * clears the stored token, then posts an exit event. Events of two types are used: EventDataHome
 * goes to the main screen and EventData to the chat side.
 */
package com.velbera.littleassistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velbera.helpter.EventData;
import com.velbera.helpter.EventDataHome;
import com.velbera.helpter.SharePreferenceUtil;
import com.velbera.helpter.SharedPreferenceKeys;
import com.velbera.interfaces.IntelUtils;
import com.velbera.littleassistant.PersonalInformationWebview;
import com.velbera.littleassistant.R;
import com.velbera.littleassistant.WelComeActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The mine tab: personal information, withdraw (on the chat tab) and log out.
 */
public class Fragment4_new extends Fragment implements View.OnClickListener {

    public Fragment4_new() {
        // The layout id given here is inflated by Fragment itself, so no onCreateView is needed.
        super(R.layout.fragment_mine);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Listeners are set here because the views exist only once the layout has been inflated.
        view.findViewById(R.id.personal_textview).setOnClickListener(this);
        view.findViewById(R.id.withdraw_textview).setOnClickListener(this);
        view.findViewById(R.id.exit_textview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_textview:
                Intent intent = new Intent(getActivity(), PersonalInformationWebview.class);
                // The token is added as it is, not encoded: a token "abc" gives the
                // personalInformation address followed by "?token=abc".
                intent.putExtra("url", IntelUtils.personalInformation + "?token=" + WelComeActivity.TOKEN);
                startActivity(intent);
                break;
            case R.id.withdraw_textview:
                // WelComeActivity switches to the chat tab, where Fragment1 asks for the withdrawal.
                EventBus.getDefault().post(new EventDataHome("changeTab", ""));
                break;
            case R.id.exit_textview:
                // Cleared first, or LoginActivity.init() would go straight back to the main screen.
                SharePreferenceUtil.setData(getActivity(), SharedPreferenceKeys.TOKEN, "");
                // The clear is applied in memory at once, so whatever handles this event already
                // reads the empty token.
                EventBus.getDefault().post(new EventData("exit", ""));
                break;
        }
    }
}
