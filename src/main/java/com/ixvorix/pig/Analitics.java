package com.ixvorix.pig;

import android.content.Context;
import android.util.Log;

/**
 * The game's analytics front end. The analytics service itself is not part of this project: each
 * event is written to the log under the tag "Analitics".
 */
public class Analitics
{
    private static Analitics instance = null;
    private Context mContext = null;

    /**
     * Made on first call; synchronized so threads racing that call get one instance.
     */
    public static synchronized Analitics Instance()
    {
        if (instance == null)
            instance = new Analitics();
        return instance;
    }

    public void setContext(Context context)
    {
        // The application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public void trackEvent(String category, String action, String label, long value)
    {
        Log.i("Analitics", category + " / " + action + " / " + label + " / " + value);
    }
}
