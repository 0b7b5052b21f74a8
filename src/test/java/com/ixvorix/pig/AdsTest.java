/*
 * Checks how MainActivity handles the game's ad calls: LoadAdInterstitial followed by
 * ShowAdInterstitial, where the banner sits in rootLayout, and what changes when ads are removed.
 * The stub ads deliver each load on the main looper, which start and nativeCalls idle before the
 * asserts run.
 */
package com.ixvorix.pig;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The banner and the interstitials the game asks for. */
public class AdsTest extends GameTestBase
{
    /**
     * Reads the activity's private adInterstitialView by reflection; it is null when ads were
     * removed before start.
     */
    private InterstitialAd interstitial()
    {
        return ReflectionHelpers.getField(activity, "adInterstitialView");
    }

    @Test
    public void loadedInterstitialIsShownAndItsCloseTellsTheGame()
    {
        start();
        nativeCalls("LoadAdInterstitial");
        assertTrue(interstitial().isLoaded());
        nativeCalls("ShowAdInterstitial");

        // InterstitialAd.show clears loaded and fires onAdOpened and then onAdClosed at once, so
        // the game has been told exactly once by now.
        assertFalse(interstitial().isLoaded());
        assertEquals(1, ShadowNativeNDKLibrary.interstitialFinished);
    }

    @Test
    public void interstitialNotLoadedOrAdsRemovedTellsTheGameAtOnce()
    {
        start();
        nativeCalls("ShowAdInterstitial");
        assertEquals(1, ShadowNativeNDKLibrary.interstitialFinished);

        nativeCalls("LoadAdInterstitial");
        UserDefaults.setAdRemoved(true, activity);
        nativeCalls("ShowAdInterstitial");
        assertEquals(2, ShadowNativeNDKLibrary.interstitialFinished);
        // The interstitial is still loaded, so show was not called with ads removed, yet the game
        // was still told, making the count 2.
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void loadedBannerSitsAboveTheGame()
    {
        start();
        assertSame(activity.adBannerView, activity.rootLayout.getChildAt(0));
        assertSame(activity.mainLayout, activity.rootLayout.getChildAt(1));
        assertTrue(activity.adBannerView.getHeight() > 0);
        assertEquals(activity.adBannerView.getBottom(), activity.mainLayout.getTop());
    }

    @Test
    public void adsRemovedBeforeTheStartMakeNoAdObjects()
    {
        UserDefaults.setAdRemoved(true, RuntimeEnvironment.getApplication());
        start();

        assertTrue(ShadowNativeNDKLibrary.adRemoved);
        assertNull(activity.adBannerView);
        assertNull(ReflectionHelpers.getField(activity, "adInterstitialView"));
        assertNull(activity.billingEngine);
        assertEquals(1, activity.rootLayout.getChildCount());
    }
}
