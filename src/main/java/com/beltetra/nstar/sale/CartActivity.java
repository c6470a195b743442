package com.beltetra.nstar.sale;

import android.content.Intent;
import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

/**
 * 장바구니
 */
public class CartActivity extends DefaultTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new CartFragment(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a purchase the cart is loaded again from the server.
        if (requestCode == requestCode_SaleActivity && resultCode == RESULT_OK) {
            replaceFragment(new CartFragment(), false);
        }
    }
}
