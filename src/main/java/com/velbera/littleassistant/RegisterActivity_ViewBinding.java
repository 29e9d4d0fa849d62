/*
 * Binds the form's seven views to RegisterActivity's fields, and clears all of them on unbind.
 * Binding happens once, when the binding is made, and unbind may be called only once.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Also binds BindPhoneNumberActivity, which has no binding of its own.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // The root is the window's decor view, so every id is searched in the whole content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;
        // Each view is required, so the layout must hold all seven ids. The bind-phone screen only
        // hides its password field, so the view is still there and binding succeeds.
        target.register_phone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'register_phone'", EditText.class);
        target.register_code = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'register_code'", EditText.class);
        target.register_sendCode = Utils.findRequiredViewAsType(source, R.id.register_sendCode, "field 'register_sendCode'", Button.class);
        target.register_password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'register_password'", EditText.class);
        target.register_button = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'register_button'", Button.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // Unbinding twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, which marks the binding as used before the fields are
        // nulled.
        this.target = null;
        target.register_phone = null;
        target.register_code = null;
        target.register_sendCode = null;
        target.register_password = null;
        target.register_button = null;
        target.close = null;
        target.titlebar = null;
    }
}
