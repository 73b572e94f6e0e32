package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdRequest (play-services-ads is not served): an empty request.
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
