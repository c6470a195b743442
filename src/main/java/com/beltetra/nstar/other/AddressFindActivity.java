/*
 * Hosts the address search: when created, this dialog-style activity adds one AddressFindFragment
 * as its content.
 */
package com.beltetra.nstar.other;

import android.os.Bundle;

import com.beltetra.nstar.DialogActivity;

/**
 * 주소 검색
 */
public class AddressFindActivity extends DialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new AddressFindFragment(), false);
    }
}
