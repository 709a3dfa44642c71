/*
 * Stand-in for the Tapjoy SDK (not served here): no offer wall service is reached, so connecting
 * fails and the offer wall never opens (no points are earned); the user id the app hands on is kept.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {

    private static String sUserId;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        if (listener != null) {
            listener.onConnectFailure();
        }
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    public static void showOffers(TJOffersListener listener) {
        listener.onOffersResponseFailure("No offer wall");
    }
}
