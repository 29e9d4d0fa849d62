/*
 * Binds the three login views into LoginActivity's fields and clears them again. The one-argument
 * constructor uses the activity's decor view as the root. Each lookup fails at bind time if its ID
 * is missing or has the wrong type. unbind() nulls the fields and throws IllegalStateException
 * when called a second time.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.button_wechat = Utils.findRequiredViewAsType(source, R.id.wechat_support, "field 'button_wechat'", LinearLayout.class);
    target.more_textview = Utils.findRequiredViewAsType(source, R.id.more_textview, "field 'more_textview'", TextView.class);
    target.button_phone = Utils.findRequiredViewAsType(source, R.id.phone_support, "field 'button_phone'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_wechat = null;
    target.more_textview = null;
    target.button_phone = null;
  }
}
