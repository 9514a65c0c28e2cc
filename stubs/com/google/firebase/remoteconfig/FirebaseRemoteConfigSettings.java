/*
 * Stand-in for Firebase Remote Config's settings. The stand-in never fetches, so the interval is
 * only kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * Unset, this is 0 here, while Firebase's default is 12 hours.
         */
        private long interval;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(interval);
        }
    }
}
