package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request. It carries nothing; no ad is ever requested.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
