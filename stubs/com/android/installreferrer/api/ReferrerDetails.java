/*
 * Stand-in for the app store's install-referrer service: the details of an install.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;

    ReferrerDetails(String referrer) {
        this.referrer = referrer;
    }

    public String getInstallReferrer() {
        return referrer;
    }
}
