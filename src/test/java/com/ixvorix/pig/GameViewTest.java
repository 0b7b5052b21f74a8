/*
 * Drives MainActivity's graphicsView and life cycle by hand and checks what ShadowNativeNDKLibrary
 * recorded: surface size and frame count from direct renderer calls with a null GL handle, touches
 * keyed by pointer id, pause-menu requests, and release of the store and listener on destroy.
 * touch builds each multi-pointer MotionEvent itself.
 */
package com.ixvorix.pig;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game view and the activity's life cycle, as the native game sees them. */
public class GameViewTest extends GameTestBase
{
    /** Sends one touch event; each pointer is given as id, x, y. */
    private void touch(int action, float... pointers)
    {
        // Pointers come as id, x, y triples, so six floats give a count of 2 and any leftover
        // floats are ignored.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // This overload takes pointer properties so each pointer keeps its own id; meta and button
        // state, device, edge flags, source and flags are zero, and both precisions are 1.
        activity.graphicsView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void surfaceSizeAndFramesReachTheGameAndTheFirstFrameClearsTheBackground()
    {
        start();
        assertEquals(activity.getResources().getColor(R.color.svOrange), ((ColorDrawable) activity.graphicsView.getBackground()).getColor());

        activity.graphicsView.mRenderer.onSurfaceChanged(null, 800, 480);
        activity.graphicsView.mRenderer.onDrawFrame(null);
        activity.graphicsView.mRenderer.onDrawFrame(null);
        idle();

        assertEquals(800, ShadowNativeNDKLibrary.width);
        assertEquals(480, ShadowNativeNDKLibrary.height);
        assertEquals(2, ShadowNativeNDKLibrary.framesDrawn);
        // The first frame turned the svOrange background transparent, and the second frame still
        // reached the game.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.graphicsView.getBackground()).getColor());
    }

    @Test
    public void touchesReachTheGameByPointerId()
    {
        start();
        touch(MotionEvent.ACTION_DOWN, 3, 10, 20);
        // Index 1 shifted into the action marks the second pointer, id 7, as the one going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 10, 20, 7, 50, 60);
        touch(MotionEvent.ACTION_MOVE, 3, 15, 25, 7, 55, 65);
        assertEquals(new PointF(15, 25), ShadowNativeNDKLibrary.pointers.get(3));
        assertEquals(new PointF(55, 65), ShadowNativeNDKLibrary.pointers.get(7));

        // No index bits means index 0, so pointer id 3 lifts and only id 7 stays.
        touch(MotionEvent.ACTION_POINTER_UP, 3, 15, 25, 7, 55, 65);
        assertEquals(1, ShadowNativeNDKLibrary.pointers.size());
        assertTrue(ShadowNativeNDKLibrary.pointers.containsKey(7));
        touch(MotionEvent.ACTION_CANCEL, 7, 55, 65);
        assertTrue(ShadowNativeNDKLibrary.pointers.isEmpty());
    }

    @Test
    public void pauseResumeAndBackTellTheGame()
    {
        start();
        controller.pause();
        assertTrue(ShadowNativeNDKLibrary.paused);
        assertEquals(1, ShadowNativeNDKLibrary.pauseMenuRequests);

        controller.resume();
        assertFalse(ShadowNativeNDKLibrary.paused);

        // Back asks for the pause menu once more and also finishes the activity.
        activity.onBackPressed();
        assertEquals(2, ShadowNativeNDKLibrary.pauseMenuRequests);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyLetsGoOfTheStoreAndTheListenerButNotANewerActivitys()
    {
        start();
        nativeCalls("OpenRemoveAd");
        BillingClient store = ReflectionHelpers.getField(activity.billingEngine, "mBillingClient");
        // A second start makes a newer activity; destroying the older one must end its own store
        // connection while OpenAbout still opens an AboutScreen on the newer one.
        ActivityController<MainActivity> older = controller;
        start();
        older.pause().stop().destroy();
        assertFalse(store.isReady());
        nativeCalls("OpenAbout");
        assertTrue(activity.secondView instanceof AboutScreen);

        controller.pause().stop().destroy();
        // Only destroying the newest activity clears the listener.
        assertNull(NativeNDKLibrary.eventListener);
    }
}
