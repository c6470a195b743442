package com.beltetra.nstar.member;

import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

public class MemberBookmarkActivity extends DefaultTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(new MemberBookmarkFragment(), false);
    }
}
