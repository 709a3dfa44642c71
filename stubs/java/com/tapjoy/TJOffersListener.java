/* Stand-in for the Tapjoy SDK's offer wall listener (the SDK is not served here). */
package com.tapjoy;

public interface TJOffersListener {

    void onOffersResponseFailure(String error);
}
