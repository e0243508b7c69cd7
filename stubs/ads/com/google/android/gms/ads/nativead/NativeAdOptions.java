// Stand-in for the AdMob SDK (play-services-ads): initialisation completes, every load ends in "no fill", nothing is shown.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * The video options are dropped; the SDK applies them.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
