/*
 * Callback reporting whether a user login attempt succeeded.
 */
package com.beltetra.nfcstarutil.listener;

public interface UserAuthenticatedListener {

    void onUserLoggedIn(boolean success);
}
