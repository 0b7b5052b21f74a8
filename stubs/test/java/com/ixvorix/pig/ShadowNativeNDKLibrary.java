// Stand-in for the native game library native-lib (the C++ game, its engine and renderer), which
// is not rebuilt here: a Robolectric shadow of NativeNDKLibrary that keeps what Java hands the game
// and answers its reads. Robolectric keeps static state between tests: reset() clears it.
package com.ixvorix.pig;

import android.content.res.AssetManager;
import android.graphics.PointF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(NativeNDKLibrary.class)
public class ShadowNativeNDKLibrary
{
    public static final int MUSIC_MAX_IND = 5;

    public static String docPath;
    public static AssetManager assetManager;
    public static Boolean gesturesControls;
    public static float density;
    public static boolean gameInited, adRemoved, paused, soundsChanging;
    public static int pauseMenuRequests, interstitialFinished, width, height, framesDrawn, musicInd, soundsInd;
    public static final Map<Integer, PointF> pointers = new TreeMap<>();

    public static void reset()
    {
        docPath = null;
        assetManager = null;
        gesturesControls = null;
        density = 0;
        gameInited = adRemoved = paused = soundsChanging = false;
        pauseMenuRequests = interstitialFinished = width = height = framesDrawn = musicInd = soundsInd = 0;
        pointers.clear();
    }

    @Implementation protected static void nativeInitDocPath(String path) { docPath = path; }
    @Implementation protected static void nativeInitAssetManager(AssetManager manager) { assetManager = manager; }

    @Implementation
    protected static void nativeInitGame(float scale)
    {
        // The game loads its files and assets and lays out its controls here.
        if (docPath == null || assetManager == null || gesturesControls == null)
            throw new IllegalStateException("native game started before its doc path, assets and controls type");
        density = scale;
        gameInited = true;
    }

    @Implementation protected static int nativeMusicMaxInd() { return MUSIC_MAX_IND; }
    @Implementation protected static void nativeSetMusicInd(int ind) { musicInd = ind; }
    @Implementation protected static int nativeCurMusicInd() { return musicInd; }
    @Implementation protected static void nativeSetSoundsIndStart() { soundsChanging = true; }
    @Implementation protected static void nativeSetSoundsIndFinished() { soundsChanging = false; }
    @Implementation protected static int nativeCurSoundsInd() { return soundsInd; }
    @Implementation protected static void nativeSetSoundsIndChanged(int ind) { soundsInd = ind; }

    @Implementation protected static void nativeSetControlsType(boolean gestures) { gesturesControls = gestures; }
    @Implementation protected static void nativeSetAdInterstitialFinished() { interstitialFinished++; }
    @Implementation protected static void nativeSetAdRemoved(boolean removed) { adRemoved = removed; }
    @Implementation protected static void nativeShowPauseGameMenu() { pauseMenuRequests++; }
    @Implementation protected static void nativeSetPauseGame(boolean pause) { paused = pause; }

    @Implementation protected static void nativeResize(int w, int h) { width = w; height = h; }
    /**
     * Only counts the call; nothing is drawn, unlike the native renderer this shadow stands in
     * for.
     */
    @Implementation protected static void nativeRender() { framesDrawn++; }

    @Implementation
    protected static void nativeTouch(int pointerId, float x, float y, boolean down, boolean move, boolean up)
    {
        if (up)
            pointers.remove(pointerId);
        else if (down || pointers.containsKey(pointerId))
            pointers.put(pointerId, new PointF(x, y));
    }
}
