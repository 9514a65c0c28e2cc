/*
 * Stand-in for the app store's install-referrer service: the client. No app store is reached: the
 * connection reports that the service has no referrer (code 2), unless a test's own call gave one
 * with setReferrer; then it reports 0 and getInstallReferrer().getInstallReferrer() is that
 * referrer.
 */
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    private static String referrer;

    /** For a test: the referrer the next install reports, or null for none. */
    public static void setReferrer(String value) {
        referrer = value;
    }

    /** Whether the client can connect. */
    public boolean isReady() {
        return true;
    }

    /** Connects and reports the result to the listener. */
    public void startConnection(InstallReferrerStateListener listener) {
        // Reports at once, on the caller's thread; the library reports asynchronously.
        listener.onInstallReferrerSetupFinished(referrer == null ? 2 : 0);
    }

    /** The referrer details. */
    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(referrer);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The builder of the client. */
    public static class Builder {
        private Builder(Context context) {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
