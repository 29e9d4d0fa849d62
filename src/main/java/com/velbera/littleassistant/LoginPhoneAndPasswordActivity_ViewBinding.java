/*
 * Wires the views of LoginPhoneAndPasswordActivity into its fields. The constructors look up each
 * id under a root view and assign the view, cast to the field's type, and unbind sets the same
 * fields back to null. The one-argument constructor uses the activity window's decor view as the
 * root, so the content view must already be set. No click listeners are attached here, because the
 * activity registers its own.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginPhoneAndPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private LoginPhoneAndPasswordActivity target;

    public LoginPhoneAndPasswordActivity_ViewBinding(LoginPhoneAndPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginPhoneAndPasswordActivity_ViewBinding(LoginPhoneAndPasswordActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the quoted field description when the id is missing
        // under source or the view has another type, so a layout that lacks any of these fourteen
        // ids stops the binding.
        target.textview1 = Utils.findRequiredViewAsType(source,R.id.password_login,"field 'textview1'", TextView.class);
        target.textview2 = Utils.findRequiredViewAsType(source,R.id.valida_login,"field 'textview2'",TextView.class);
        target.include1 = Utils.findRequiredViewAsType(source,R.id.include1,"field 'include1'",LinearLayout.class);
        target.pwdlogin_phone = Utils.findRequiredViewAsType(source,R.id.pwdlogin_phone,"field 'pwdlogin_phone'", EditText.class);
        target.pwdlogin_password=Utils.findRequiredViewAsType(source,R.id.pwdlogin_password,"field 'pwdlogin_password'", EditText.class);
        target.pwdlogin_button=Utils.findRequiredViewAsType(source,R.id.pwdlogin_button,"field 'pwdlogin_button'", Button.class);
        target.include2=Utils.findRequiredViewAsType(source,R.id.include2,"field 'include2'", LinearLayout.class);
        target.codelogin_phone=Utils.findRequiredViewAsType(source,R.id.codelogin_phone,"field 'codelogin_phone'", EditText.class);
        target.codelogin_Code=Utils.findRequiredViewAsType(source,R.id.codelogin_Code,"field 'codelogin_Code'", EditText.class);
        target.codelogin_sendCode=Utils.findRequiredViewAsType(source,R.id.codelogin_sendCode,"field 'codelogin_sendCode'", Button.class);
        target.codelogin_button=Utils.findRequiredViewAsType(source,R.id.codelogin_button,"field 'codelogin_button'", Button.class);
        target.eyes_imageview=Utils.findRequiredViewAsType(source,R.id.eyes_imageview,"field 'eyes_imageview'", ImageView.class);
        target.close=Utils.findRequiredViewAsType(source,R.id.close,"field 'close'", ImageView.class);
        target.titlebar=Utils.findRequiredViewAsType(source,R.id.titlebar,"field 'titlebar'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginPhoneAndPasswordActivity target = this.target;
        // A second call to unbind throws, since the first call set target to null before clearing
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulls every field that the constructor set, so the activity no longer points at the
        // views.
        target.textview1 = null;
        target.textview2 = null;
        target.include1 = null;
        target.pwdlogin_phone = null;
        target.pwdlogin_password = null;
        target.pwdlogin_button = null;
        target.include2 = null;
        target.codelogin_phone = null;
        target.codelogin_Code = null;
        target.codelogin_sendCode = null;
        target.codelogin_button = null;
        target.eyes_imageview = null;
        target.close=null;
        target.titlebar=null;
    }
}
