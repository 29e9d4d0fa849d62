package com.velbera.littleassistant;

import android.app.Dialog;
import android.content.Context;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        // Only its own buttons close it: back press and outside touches are ignored.
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
