/*
 * Stand-in for Google Mobile Ads (not rebuilt): there is no ad service, so initialising does nothing
 * and every banner reports that no ad could be loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
