/*
 * Binds the web view, close icon and title text of PersonalInformationWebview from a root view,
 * and routes clicks on the close icon to the activity's closePage method.
 */
package com.velbera.littleassistant;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonalInformationWebview_ViewBinding implements Unbinder {
    private PersonalInformationWebview target;

    public PersonalInformationWebview_ViewBinding(PersonalInformationWebview target) {
        this(target,target.getWindow().getDecorView());
    }

    public PersonalInformationWebview_ViewBinding(PersonalInformationWebview target, View source) {
        this.target=target;
        target.webView = Utils.findRequiredViewAsType(source,R.id.details_webview,"field 'webView'", WebView.class);
        // Looked up once as a plain view, so that it can be cast into the close field and also
        // kept in closeView for unbind.
        View view = Utils.findRequiredView(source,R.id.close,"field 'close' and method 'closePage'");
        target.close=Utils.castView(view,R.id.close,"field 'close'",ImageView.class);
        closeView=view;
        // ButterKnife's debouncing listener forwards a click to doClick, which calls closePage.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.closePage();
            }
        });
        target.titlebar=Utils.findRequiredViewAsType(source,R.id.titlebar,"field 'titlebar'", TextView.class);
    }

    private View closeView;
    @Override
    public void unbind() {
        PersonalInformationWebview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.webView=null;
        target.close=null;
        target.titlebar=null;
        // Removes the click listener, so the view no longer reaches the activity through it, and
        // then drops the stored view.
        closeView.setOnClickListener(null);
        closeView=null;
    }
}
