// Stand-in for Google Play Billing (com.android.billingclient.api): which products to list.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    private List<String> skus;

    List<String> getSkusList()
    {
        return skus;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus)
        {
            params.skus = skus;
            return this;
        }

        /**
         * Drops the type; the real builder stores it for the query.
         */
        public Builder setType(String type)
        {
            return this;
        }

        public SkuDetailsParams build()
        {
            return params;
        }
    }
}
