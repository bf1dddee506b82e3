/*
 * Stand-in for Google's mobile ads SDK, which is not rebuilt here: the listener an interstitial
 * reports to. No ad is ever served, so onAdClosed is never called by this stand-in.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
