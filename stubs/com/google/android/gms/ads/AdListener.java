// Stand-in for the ads service (not rebuilt here): what an ad tells the app.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Never called here, since InterstitialAd drops its listener; the real ad calls it when
     * closed.
     */
    public void onAdClosed() {
    }
}
