/*
 * Checks the first start and a restart of MainActivity: the window is full screen with no title,
 * graphicsView fills mainLayout, the native game is initialised with the files path, asset
 * manager, control scheme and screen density, and starts and analytics events are counted and
 * logged. Settings saved through UserDefaults must survive destroying and recreating the activity.
 */
package com.ixvorix.pig;

import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTestBase
{
    @Test
    public void startOpensFullScreenGameAndInitsNativeGame()
    {
        start();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(activity.mainLayout.getWidth(), activity.graphicsView.getWidth());
        assertEquals(activity.mainLayout.getHeight(), activity.graphicsView.getHeight());

        assertTrue(ShadowNativeNDKLibrary.gameInited);
        assertEquals(activity.getFilesDir().getAbsolutePath(), ShadowNativeNDKLibrary.docPath);
        assertNotNull(ShadowNativeNDKLibrary.assetManager);
        assertEquals(Boolean.TRUE, ShadowNativeNDKLibrary.gesturesControls);
        // Zero tolerance means the exact display density float must reach the game.
        assertEquals(activity.getResources().getDisplayMetrics().density, ShadowNativeNDKLibrary.density, 0);

        assertTrue(logged("General / First start / nil / 0"));
        assertEquals(1, UserDefaults.startsCount(activity));
    }

    @Test
    public void eventsFromTheGameAndFromJavaReachAnalitics()
    {
        start();
        // Called as native code would call it, with the value passed as a primitive long so
        // reflection matches the signature.
        ReflectionHelpers.callStaticMethod(NativeNDKLibrary.class, "TrackEvent", ClassParameter.from(String.class, "Game"),
                ClassParameter.from(String.class, "Level"), ClassParameter.from(String.class, "Won"), ClassParameter.from(long.class, 3L));
        nativeCalls("OpenAudioSettings");

        assertTrue(logged("Game / Level / Won / 3"));
        assertTrue(logged("Actions / Sounds / Open / 0"));
    }

    @Test
    public void storedSettingsSurviveARestart()
    {
        start();
        UserDefaults.setControls(false, activity);
        UserDefaults.setAdRemoved(true, activity);
        UserDefaults.setRateLocked(true, activity);
        controller.pause().stop().destroy();
        // Clears what the first run recorded, so the second start's asserts see only what the
        // activity reads back from storage.
        ShadowNativeNDKLibrary.reset();

        start();
        assertEquals(2, UserDefaults.startsCount(activity));
        // Value 1 while startsCount is now 2: the event carries the count from before this start.
        assertTrue(logged("General / Start / nil / 1"));
        assertEquals(Boolean.FALSE, ShadowNativeNDKLibrary.gesturesControls);
        assertTrue(ShadowNativeNDKLibrary.adRemoved);
        assertTrue(UserDefaults.isRateLocked(activity));
        assertFalse(UserDefaults.isGesturesControls(activity));
    }
}
