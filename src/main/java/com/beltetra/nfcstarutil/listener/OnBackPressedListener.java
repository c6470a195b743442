/*
 * Callback for back presses that returns a boolean the caller can act on.
 */
package com.beltetra.nfcstarutil.listener;

public interface OnBackPressedListener {

    boolean onBackPressed();
}
