/*
 * Binds the close button and the title bar of PrivacyPolicyActivity2 to its fields, and unbind
 * nulls them again so the activity's views aren't held. Binding happens once when the binding is
 * made, and unbinding may happen only once.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyPolicyActivity2_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity2 target;

    public PrivacyPolicyActivity2_ViewBinding(PrivacyPolicyActivity2 target) {
        // The window's decor view is the root, so both ids are searched in the whole content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyPolicyActivity2_ViewBinding(PrivacyPolicyActivity2 target, View source) {
        this.target = target;
        // Both views are required: a missing id or another view type stops binding with an error.
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivacyPolicyActivity2 target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.close = null;
        target.titlebar = null;
    }
}
