// Stand-in for Google Play Billing (com.android.billingclient.api, the 1.x API), which is not
// served here: the store is not rebuilt. It connects, lists the product asked for, owns nothing,
// and a purchase flow ends unpaid (user cancelled). Only a test's own call may change that through
// ownedSkus, payFlows or setupResponse. Results come on the main looper after the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
    public interface BillingResponse
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType
    {
        String INAPP = "inapp";
    }

    public final List<String> ownedSkus = new ArrayList<>();
    public boolean payFlows = false;
    public int setupResponse = BillingResponse.OK;

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        purchasesListener = listener;
    }

    /**
     * The context is ignored in this stub.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ready = setupResponse == BillingResponse.OK;
                listener.onBillingSetupFinished(setupResponse);
            }
        });
    }

    public void endConnection()
    {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
    {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList())
            details.add(new SkuDetails(sku));
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /**
     * The type is ignored here; the real client returns only purchases of that type, along with a
     * response code.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedSkus)
            purchases.add(new Purchase(sku));
        return new Purchase.PurchasesResult(purchases);
    }

    public int launchBillingFlow(Activity activity, final BillingFlowParams params)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (payFlows)
                {
                    ownedSkus.add(params.getSku());
                    purchasesListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(params.getSku())));
                }
                else
                    purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        // Returns OK even when not connected; the real client then returns an error code and
        // starts no flow.
        return BillingResponse.OK;
    }
}
