/*
 * Hosts SettleFragment for a signed-in user, handing it every intent extra as its arguments, and
 * closes at once when userid is null. The top cart button closes this screen and, unless CRTGBN is
 * "Y", also opens CartActivity. A successful address search result is written into the txt_addnam1
 * view found in this activity's window.
 */
package com.beltetra.nstar.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltetra.nstar.DefaultTitleActivity;
import com.beltetra.nstar.R;

/**
 * 결제 페이지
 */
public class SettleActivity extends DefaultTitleActivity {

    private String crtgbn;      // 장바구니에서 왔는지 여부

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 장바구니에서 왔는지 여부
        crtgbn = intent.getStringExtra("CRTGBN");

        // 로그인 되지 않은 상태
        if (userid == null) {
            // The cart listener below is still attached, because onCreate keeps running after
            // finish().
            finish();
        }
        // 로그인 완료
        else {
            SettleFragment mFragment = new SettleFragment();
            // Passing all extras means CRTGBN and any other keys reach the fragment as its
            // arguments.
            mFragment.setArguments(intent.getExtras());
            addFragment(mFragment, false);
        }

        // Top Default Layout
        // 장바구니 버튼 클릭 이벤트
        btn_top_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 장바구니에서 왔으면
                if (crtgbn.equals("Y")) {
                    finish();
                }
                // 다른 곳에서 왔으면 Cart로 이동
                else {
                    finish();
                    // finish() only schedules closing, so the move to CartActivity still runs from
                    // this activity.
                    moveActivity(CartActivity.class, null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 주소 검색 결과 값
                case requestCode_AddressFindActivity:
                    // Activity.findViewById searches the whole window, so it finds the address
                    // view inside the added fragment's layout.
                    TextView txt_addnam1 = (TextView) findViewById(R.id.txt_addnam1);
                    txt_addnam1.setText(data.getStringExtra("ADDNAM"));
                    break;
                default :
                    break;
            }
        }
    }
}
