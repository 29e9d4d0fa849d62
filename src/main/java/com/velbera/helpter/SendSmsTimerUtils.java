/*
 * Drives the send-code button from a CountDownTimer. Each tick disables it, colours it and shows
 * the seconds left, and the finish enables it again with a resend label.
 */
package com.velbera.helpter;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Count-down on the send-code button: disabled and showing the seconds left, then enabled again.
 */
public class SendSmsTimerUtils extends CountDownTimer {

    private final Button button;
    private final int countingColor;
    private final int finishedColor;

    public SendSmsTimerUtils(Button button, long millisInFuture, long countDownInterval, int countingColor, int finishedColor) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.countingColor = countingColor;
        this.finishedColor = finishedColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setTextColor(button.getContext().getColor(countingColor));
        // Adding 999 rounds up, so 59001 ms left shows 60 and 1 ms shows 1. Never 0 is shown
        // before onFinish.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        // The button stays disabled for the whole count and is enabled again only here.
        button.setEnabled(true);
        button.setTextColor(button.getContext().getColor(finishedColor));
        button.setText("重新发送");
    }
}
