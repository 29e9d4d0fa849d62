/*
 * Shows the teach tab layout through Fragment's layout-id constructor and has no logic of its own.
 */
package com.velbera.littleassistant.fragment;

import androidx.fragment.app.Fragment;

import com.velbera.littleassistant.R;

/**
 * The teach tab.
 */
public class Fragment2 extends Fragment {

    public Fragment2() {
        super(R.layout.fragment_teach);
    }
}
