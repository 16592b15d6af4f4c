// Stand-in for the ads service (not rebuilt here): an ad request, which nothing answers.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /**
         * Builds an empty request; no option can be set here.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
