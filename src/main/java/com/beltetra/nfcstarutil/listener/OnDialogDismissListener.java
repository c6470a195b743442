/*
 * Callback with confirm and reject methods carrying an object, plus a cancel method.
 */
package com.beltetra.nfcstarutil.listener;

public interface OnDialogDismissListener {

    void onConfirm(Object obj);
    void onReject(Object obj);
    void onCancel();
}
