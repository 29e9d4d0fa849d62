package com.velbera.littleassistant.fragment;

import androidx.fragment.app.Fragment;

import com.velbera.littleassistant.R;

/**
 * The mine tab.
 */
public class Fragment4_new extends Fragment {

    public Fragment4_new() {
        super(R.layout.fragment_mine);
    }
}
