/*
 * Stand-in for Google's mobile ads SDK, which is not rebuilt here: an ad request with nothing in it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
