/*
 * Callback reporting a page selection and whether swiping to the next page is allowed.
 */
package com.beltetra.nfcstarutil.listener;

public interface OnPageSelectedListener {

    public void onPageSelected(boolean canSwipeToNext);
}
