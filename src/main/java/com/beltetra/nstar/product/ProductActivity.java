/*
 * Shows a product list: on creation it hands the launching intent's extras to a
 * ProductListFragment as its arguments and adds that fragment.
 */
package com.beltetra.nstar.product;

import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

/**
 * 상품리스트
 */
public class ProductActivity extends DefaultTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = intent.getExtras();

        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);

        addFragment(fragment, false);
    }
}
