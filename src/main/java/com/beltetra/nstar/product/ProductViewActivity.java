package com.beltetra.nstar.product;

import android.content.Intent;
import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

/**
 * 상품상세
 */
public class ProductViewActivity extends DefaultTitleActivity {

    private ProductViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras carry PRDSEQ and PRDNAM.
        fragment = new ProductViewFragment();
        fragment.setArguments(intent.getExtras());
        addFragment(fragment, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After adding to the cart or buying, the order rows start over; onResume counts the
        // cart again.
        if (resultCode == RESULT_OK && (requestCode == requestCode_AddToCardAnimationActivity || requestCode == requestCode_SaleActivity)) {
            fragment.resetProduct();
        }
    }
}
