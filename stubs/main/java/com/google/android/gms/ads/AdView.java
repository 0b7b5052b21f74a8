// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the banner is a plain coloured bar
// of its size's height, and a load succeeds on the main looper after the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener = null;

    public AdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0xA6, 0x9A));
    }

    public void setAdSize(AdSize size)
    {
        adSize = size;
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    /**
     * A load always succeeds here; the real banner can fail and report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void destroy()
    {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
