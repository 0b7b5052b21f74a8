package com.ixvorix.pig;

import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
        assertEquals(activity.getResources().getDisplayMetrics().density, ShadowNativeNDKLibrary.density, 0);

        assertTrue(logged("General / First start / nil / 0"));
        assertEquals(1, UserDefaults.startsCount(activity));
    }
}
