/*
 * Hosts the add-to-cart animation: on creation this activity adds one AddToCardAnimationFragment,
 * which plays the animation and finishes it.
 */
package com.beltetra.nstar.product;

import android.os.Bundle;

import com.beltetra.nstar.DummyActivity;

/**
 * 장바구니 담기 애니메이션
 */
public class AddToCardAnimationActivity extends DummyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(new AddToCardAnimationFragment(), false);
    }
}
