// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an interstitial loads on the main
// looper after the call and stays loaded until shown; showing it opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private AdListener adListener = null;
    private boolean loaded = false;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                loaded = true;
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Closed at once; a real interstitial closes only when dismissed.
     */
    public void show()
    {
        if (!loaded)
            return;
        loaded = false;
        if (adListener != null)
        {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
