/*
 * Hosts the sale screen: it closes at once when no user is logged in, and otherwise adds a
 * SaleFragment built from the launching intent's extras the first time it is created. The top cart
 * button closes the screen and, unless CRTGBN is "Y", also opens the cart screen. A successful
 * address lookup puts the returned address name into the address field.
 */
package com.beltetra.nstar.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltetra.nstar.DefaultTitleActivity;
import com.beltetra.nstar.R;

public class SaleActivity extends DefaultTitleActivity{

    private String crtgbn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CartFragment's buy button sets "Y" here; a launch without this extra leaves crtgbn null.
        crtgbn = intent.getStringExtra("CRTGBN");
        if(userid==null){ //로그인이 되어 있지 않다면
            finish();     //액티비티 종료
        }else if (savedInstanceState == null) { // a recreated screen gets its fragment back
            SaleFragment Saleord = new SaleFragment();
            Saleord.setArguments(intent.getExtras());
            addFragment(Saleord,false);
        }

        btn_top_cart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Comparing from the literal also handles a null crtgbn, which takes the branch
                // that opens the cart screen.
                if("Y".equals(crtgbn)){
                    finish();
                }else {
                    finish();           //액티비티 종료 후 장바구니 이동
                    moveActivity(CartActivity.class, null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(resultCode){
            case RESULT_OK:
                switch(requestCode){
                    //주소 리스트 선택하기 버튼
                    case requestCode_AddressFindActivity:
                        // The field is looked up from the activity, so it finds the view inside
                        // the fragment's layout.
                        TextView txt_addnam1 = (TextView) findViewById(R.id.txt_addnam1);
                        txt_addnam1.setText(intent.getStringExtra("ADDNAM"));
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }
}
