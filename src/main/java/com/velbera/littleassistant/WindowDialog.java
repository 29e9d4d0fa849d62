/*
 * Builds a dialog with the PrivacyThemeDialog style and window_dialog layout that neither back
 * press nor an outside tap can dismiss.
 */
package com.velbera.littleassistant;

import android.app.Dialog;
import android.content.Context;

public class WindowDialog extends Dialog {

    public WindowDialog( Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.window_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
