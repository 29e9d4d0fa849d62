/*
 * Fills the twelve view fields of WelComeActivity by finding each id under a source view, and
 * nulls them again on unbind. Utils.findRequiredViewAsType throws if a view is missing or of the
 * wrong class, and the field name it is given appears in that message. The target is kept only so
 * unbind can clear these fields.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelComeActivity_ViewBinding implements Unbinder {
  private WelComeActivity target;

  public WelComeActivity_ViewBinding(WelComeActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public WelComeActivity_ViewBinding(WelComeActivity target, View source) {
    this.target = target;

    target.search_linear = Utils.findRequiredViewAsType(source, R.id.search_linearlayout, "field 'search_linear'", LinearLayout.class);
    target.search_image = Utils.findRequiredViewAsType(source, R.id.search_imagebutton, "field 'search_image'", ImageButton.class);
    target.search_textview = Utils.findRequiredViewAsType(source, R.id.search_textview, "field 'search_textview'", TextView.class);
    target.teach_linearlayout = Utils.findRequiredViewAsType(source, R.id.teach_linearlayout, "field 'teach_linearlayout'", LinearLayout.class);
    target.teach_imagebutton = Utils.findRequiredViewAsType(source, R.id.teach_imagebutton, "field 'teach_imagebutton'", ImageButton.class);
    target.teach_textview = Utils.findRequiredViewAsType(source, R.id.teach_textview, "field 'teach_textview'", TextView.class);
    target.service_linearlayout = Utils.findRequiredViewAsType(source, R.id.service_linearlayout, "field 'service_linearlayout'", LinearLayout.class);
    target.service_imagebutton = Utils.findRequiredViewAsType(source, R.id.service_imagebutton, "field 'service_imagebutton'", ImageButton.class);
    target.service_textview = Utils.findRequiredViewAsType(source, R.id.service_textview, "field 'service_textview'", TextView.class);
    target.mine_linearlayout = Utils.findRequiredViewAsType(source, R.id.mine_linearlayout, "field 'mine_linearlayout'", LinearLayout.class);
    target.mine_imagebutton = Utils.findRequiredViewAsType(source, R.id.mine_imagebutton, "field 'mine_imagebutton'", ImageButton.class);
    target.mine_textview = Utils.findRequiredViewAsType(source, R.id.mine_textview, "field 'mine_textview'", TextView.class);
  }

  @Override
  public void unbind() {
    WelComeActivity target = this.target;
    // Nulls the target before clearing the fields, so a second unbind throws here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_linear = null;
    target.search_image = null;
    target.search_textview = null;
    target.teach_linearlayout = null;
    target.teach_imagebutton = null;
    target.teach_textview = null;
    target.service_linearlayout = null;
    target.service_imagebutton = null;
    target.service_textview = null;
    target.mine_linearlayout = null;
    target.mine_imagebutton = null;
    target.mine_textview = null;
  }
}
