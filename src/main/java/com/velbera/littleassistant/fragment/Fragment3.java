/*
 * Shows the service tab layout through Fragment's layout-id constructor and has no logic of its
 * own.
 */
package com.velbera.littleassistant.fragment;

import androidx.fragment.app.Fragment;

import com.velbera.littleassistant.R;

/**
 * The service tab.
 */
public class Fragment3 extends Fragment {

    public Fragment3() {
        super(R.layout.fragment_service);
    }
}
