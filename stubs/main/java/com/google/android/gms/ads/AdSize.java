// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner size is its height in dp.
package com.google.android.gms.ads;

public class AdSize
{
    /**
     * Fixed at 50 dp, unlike Google Mobile Ads, where a smart banner's height follows the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp)
    {
        this.heightDp = heightDp;
    }
}
