/* Stand-in for the Google Play Billing Library's SkuDetailsParams (not served here). */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    private List<String> mSkusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return mSkusList;
    }

    public static final class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        /**
         * Ignores the type, which the real Billing Library keeps for getSkuType.
         */
        public Builder setType(String type) {
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
