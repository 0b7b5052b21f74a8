/*
 * Tunes the stub BillingClient through its public fields, calls OpenRemoveAd and checks the result
 * in three places that must agree: the stored flag, the game's adRemoved flag and whether the
 * banner still exists.
 */
package com.ixvorix.pig;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remove-ad purchase the game asks for with OpenRemoveAd. */
public class RemoveAdTest extends GameTestBase
{
    /**
     * Starts the activity and returns its private mBillingClient, so a test can set owned
     * products, payment or the setup result before OpenRemoveAd.
     */
    private BillingClient store()
    {
        start();
        return ReflectionHelpers.getField(activity.billingEngine, "mBillingClient");
    }

    private void assertAdsRemoved(boolean removed)
    {
        assertEquals(removed, UserDefaults.isAdRemoved(activity));
        assertEquals(removed, ShadowNativeNDKLibrary.adRemoved);
        assertEquals(removed, activity.adBannerView == null);
    }

    @Test
    public void unpaidPurchaseFlowKeepsAds()
    {
        store();
        nativeCalls("OpenRemoveAd");

        // The flow ends user-cancelled, so the price was shown but the banner stays in rootLayout.
        assertTrue(logged("Actions / Store / ShowPrice / 0"));
        assertAdsRemoved(false);
        assertSame(activity.rootLayout, activity.adBannerView.getParent());
    }

    @Test
    public void ownedPurchaseIsRestoredWithoutAFlow()
    {
        // Listed as owned, the product comes back from queryPurchases, which the test expects to
        // count as a restore with no price shown.
        store().ownedSkus.add("com.ixvorix.pig.ad");
        nativeCalls("OpenRemoveAd");

        assertTrue(logged("Actions / Store / RestoredPurchases / 0"));
        assertFalse(logged("Actions / Store / ShowPrice / 0"));
        assertAdsRemoved(true);
    }

    @Test
    public void paidPurchaseRemovesAdsAndBanner()
    {
        store().payFlows = true;
        nativeCalls("OpenRemoveAd");

        assertTrue(logged("Actions / Store / RemovedAd / 0"));
        assertAdsRemoved(true);
        assertEquals(1, activity.rootLayout.getChildCount());
    }

    @Test
    public void failedSetUpShowsRetryDialogAndYesRetries()
    {
        BillingClient client = store();
        // With BILLING_UNAVAILABLE the client stays not ready, and the activity shows the retry
        // message instead of a price.
        client.setupResponse = BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        nativeCalls("OpenRemoveAd");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.STORE_REQUEST_FAILED_ANDROID), shadowOf(dialog).getMessage());
        assertFalse(logged("Actions / Store / ShowPrice / 0"));

        client.setupResponse = BillingClient.BillingResponse.OK;
        // Setup now succeeds, so Yes reconnects and the price follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(logged("Actions / Store / ShowPrice / 0"));
    }
}
