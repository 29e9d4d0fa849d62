package com.velbera.helpter;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context context;

    /**
     * Called once by the Application, so that showShort needs no Context.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static void showShort(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
