/*
 * Wraps a Play Billing client for one in-app product that removes ads, and reports success through
 * EventsListener. removeAd is the entry point. When the client is ready, it queries the product
 * details, then checks the owned purchases. An owned product is reported as restored; otherwise
 * the purchase flow is launched. When the client is not ready, startConnection connects and, on
 * success, calls removeAd again; on failure it shows a retry dialog that also calls removeAd.
 * Results of a launched flow arrive later through the PurchasesUpdatedListener built in the
 * constructor.
 */
package com.ixvorix.pig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingEngine
{
	/**
	 * Built once in the constructor; no connection is opened until the first removeAd call finds
	 * it not ready.
	 */
	private BillingClient mBillingClient;
    /**
     * Product id matched case-insensitively against each purchase and each details entry.
     */
    private static final String SKU_REMOVE_AD = "com.ixvorix.pig.ad";
    /**
     * Must be an Activity, because removeAd casts it to launch the purchase flow, and it also
     * serves as the context for the error dialog.
     */
    private Context mContext = null;
    private EventsListener eventListener = null;
    public interface EventsListener
    {
        void onAdRemovedSuccesefully();
    }

    /**
     * Only builds the client; nothing contacts the store until removeAd is called.
     */
    BillingEngine(Context context, EventsListener _eventListener)
    {
        eventListener = _eventListener;
        mContext = context;
        mBillingClient = BillingClient.newBuilder(mContext).setListener(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases)
            {
                // Only an OK response with a non-null list counts as a purchase; cancellations and
                // errors are only logged below. The listener fires once for each matching purchase
                // in the list.
                if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
                {
                    for (Purchase purchase : purchases)
                    {
                        if(purchase.getSku().equalsIgnoreCase(SKU_REMOVE_AD))
                        {
                            eventListener.onAdRemovedSuccesefully();
                            Analitics.Instance().trackEvent("Actions", "Store", "RemovedAd", 0);
                        }
                    }
                }

                // Logging runs for every response code, including failures and user cancellation.
                Log.i("billing", "onPurchasesUpdated: " + responseCode);
                if (purchases != null)
                {
                    for (Purchase purchase : purchases)
                    {
                        Log.i("billing", "onPurchasesUpdated: sku = " + purchase.getSku());
                    }
                }
            }
        }).build();
    }

    /**
     * On success, removeAd runs again, now with isReady true, so it goes straight to the product
     * query. If the service later disconnects, nothing reconnects until the next removeAd finds
     * the client not ready.
     */
    private void startConnection()
    {
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(int billingResponseCode)
            {
                if (billingResponseCode == BillingClient.BillingResponse.OK)
                {
                    removeAd();
                } else
                {
                    showError();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Log.i("billing", "onBillingServiceDisconnected");
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });
    }

    /**
     * Several paths end in a success report: an owned purchase found here, ITEM_ALREADY_OWNED from
     * the flow, or a completed purchase reported to onPurchasesUpdated.
     */
    public void removeAd()
    {
        if (mBillingClient.isReady())
        {
            List<String> skuList = new ArrayList<>();
            skuList.add(SKU_REMOVE_AD);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // INAPP marks a one-time product rather than a subscription, and the same type is used
            // for queryPurchases and the flow below.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
                        {
                            Log.i("billing", "launchBillingFlow " + responseCode);

                            // A non-OK code and an empty details list, for example when the
                            // product id is unknown to the store, both lead to the retry dialog.
                            if (responseCode == BillingClient.BillingResponse.OK&& skuDetailsList.size() > 0)
                            {
                                boolean isRestored = false;

                                // Owned purchases are checked only after the product is confirmed
                                // to exist, so a restore also needs a successful details query.
                                Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases (BillingClient.SkuType.INAPP);
                                List<Purchase> purchases = purchaseResult.getPurchasesList();
                                if ( purchases != null)
                                {
                                    for (Purchase purchase : purchases)
                                    {
                                        if(purchase.getSku().equalsIgnoreCase(SKU_REMOVE_AD))
                                        {
                                            isRestored = true;
                                        }
                                    }
                                }

                                // An owned product short-circuits the purchase flow, and the user
                                // is never shown a price.
                                if(isRestored)
                                {
                                    Log.i("billing", "launchBillingFlow: Restored purchases");
                                    eventListener.onAdRemovedSuccesefully();
                                    Analitics.Instance().trackEvent("Actions", "Store", "RestoredPurchases", 0);
                                }
                                else
                                {
                                    for (SkuDetails skuDetails : skuDetailsList)
                                    {
                                        if (skuDetails.getSku().equalsIgnoreCase(SKU_REMOVE_AD))
                                        {
                                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                                                    .setSku(skuDetails.getSku())
                                                    .setType(BillingClient.SkuType.INAPP);
                                            // The return code only says whether the flow could
                                            // start; the outcome of the purchase comes back
                                            // through onPurchasesUpdated.
                                            int viewResponseCode = mBillingClient.launchBillingFlow((Activity) mContext, builder.build());


                                            Analitics.Instance().trackEvent("Actions", "Store", "ShowPrice", 0);
                                            if (viewResponseCode != BillingClient.BillingResponse.OK)
                                            {
                                                // An already-owned product is treated like the
                                                // restored case above, so the listener fires even
                                                // though no flow was shown.
                                                if(viewResponseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED)
                                                {
                                                    eventListener.onAdRemovedSuccesefully();
                                                    Analitics.Instance().trackEvent("Actions", "Store", "RestoredPurchases", 0);
                                                }

                                                Log.i("billing", "launchBillingFlow Error: " + viewResponseCode);
                                            }
                                        }
                                    }
                                }
                            } else
                            {
                                showError();
                            }
                        }
                    }
            );
        } else
        {
            startConnection();
        }
    }

    /**
     * Offers a retry: Yes calls removeAd again, which reconnects or re-queries depending on
     * isReady, and No just closes the dialog. The Material alert theme is used from API 21 up.
     */
    private void showError()
    {
        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.STORE_REQUEST_FAILED_ANDROID))
                .setPositiveButton(mContext.getResources().getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        removeAd();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
    }

    /**
     * Closes the connection to the store when the activity is destroyed.
     */
    public void endConnection()
    {
        mBillingClient.endConnection();
    }
}
