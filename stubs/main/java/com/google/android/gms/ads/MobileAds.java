// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: the ad
// service is not rebuilt; this class is only as much as the game calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * Empty here, unlike Google Mobile Ads, which starts its SDK.
     */
    public static void initialize(Context context, String applicationId)
    {
    }
}
