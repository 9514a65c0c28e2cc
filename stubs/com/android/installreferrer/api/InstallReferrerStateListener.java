/*
 * Stand-in for the app store's install-referrer service: the listener of the connection.
 * onInstallReferrerSetupFinished(responseCode) when it is set up (0: a referrer is there),
 * onInstallReferrerServiceDisconnected() when it is lost.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
