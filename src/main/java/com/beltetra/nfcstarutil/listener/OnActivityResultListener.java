/*
 * Callback forwarding an activity result's request code, result code and intent data.
 */
package com.beltetra.nfcstarutil.listener;

import android.content.Intent;

public interface OnActivityResultListener {

    void onActivityResultFromParent(int requestCode, int resultCode, Intent data);
}
