/*
 * Callback reporting success, or an error message, from background registration.
 */
package com.beltetra.nfcstarutil.listener;

public interface GCMRegisterInBackgroundListener {

    void onRegisterInBackgroundSuccessfully();

    void onRegisterInBackgroundError(String error);
}
