package com.beltetra.nstar.member;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.beltetra.nstar.DefaultTitleActivity;
import com.beltetra.nstar.R;

public class MemberBookmarkActivity extends DefaultTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(new MemberBookmarkFragment(), false);
    }

    /**
     * The address search (request 0, started by the fragment's btn_find) fills the address as
     * SettleActivity does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCode_AddressFindActivity && resultCode == RESULT_OK) {
            TextView txt_addnam1 = (TextView) findViewById(R.id.txt_addnam1);
            txt_addnam1.setText(data.getStringExtra("ADDNAM"));
        }
    }
}
