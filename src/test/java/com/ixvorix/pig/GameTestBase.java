/*
 * Gives the game tests one setup: before each test ShadowNativeNDKLibrary is reset, start drives
 * MainActivity through create, start, resume and visible, and nativeCalls invokes a static
 * NativeNDKLibrary method by name. Both helpers then idle the main looper, so posted work such as
 * the stub ad and billing callbacks has run before any assert.
 */
package com.ixvorix.pig;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the phone does and calls into Java the way native-lib does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetNativeGame()
    {
        ShadowNativeNDKLibrary.reset();
    }

    protected void start()
    {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        activity = controller.get();
        idle();
    }

    protected static void nativeCalls(String method)
    {
        ReflectionHelpers.callStaticMethod(NativeNDKLibrary.class, method);
        idle();
    }

    /**
     * Needs an exact match of the whole message, which Analitics.trackEvent writes as category /
     * action / label / value.
     */
    protected static boolean logged(String event)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analitics"))
            if (item.msg.equals(event))
                return true;
        return false;
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
