/*
 * Shows MemberChangeFragment inside the titled base activity, adding it once when the activity is
 * created.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

public class MemberChangeActivity extends DefaultTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new MemberChangeFragment(), false);
    }
}
