/*
 * Bridges Java and the native game library. The static initializer loads native-lib, and the
 * native methods push setup, settings, pause state, surface size, frames and touches into it. The
 * private static methods carry requests the other way: UI requests are posted to a
 * GameEventsListener on the main thread, and analytics events are forwarded as they come.
 * eventListener is shared static state, and it must be assigned before any UI callback fires.
 */
package com.ixvorix.pig;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

public class NativeNDKLibrary {
    public static GameEventsListener eventListener = null;

    static {
        // This runs once, on the first use of the class, before any native method can be bound; if
        // the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public static native void nativeInitDocPath(String docPath);
    /**
     * OpenGLView's constructor calls this before it installs its renderer, so the native side has
     * the asset manager before the first resize or render.
     */
    public static native void nativeInitAssetManager(AssetManager assetManager);

    public static native void nativeInitGame(float density);
    public static native int nativeMusicMaxInd();
    public static native void nativeSetMusicInd(int ind);
    public static native int nativeCurMusicInd();
    public static native void nativeSetSoundsIndStart();
    public static native void nativeSetSoundsIndFinished();
    public static native int nativeCurSoundsInd();
    public static native void nativeSetSoundsIndChanged(int ind);

    public static native void nativeSetControlsType(boolean gestures);
    public static native void nativeSetAdInterstitialFinished();
    public static native void nativeSetAdRemoved(boolean removed);
    public static native void nativeShowPauseGameMenu();
    /**
     * OpenGLView calls this with true after the GL thread has paused, and with false before the GL
     * thread resumes.
     */
    public static native void nativeSetPauseGame(boolean pause);

    public static native void nativeResize(int w, int h);
    public static native void nativeRender();
    /**
     * OpenGLView sets exactly one of down, move or up to true on each call.
     */
    public static native void nativeTouch(int pointerId, float x, float y, boolean down, boolean move, boolean up);



    /**
     * Each callback wraps the listener call in a Runnable posted to the main looper, so a caller
     * on another thread, such as the GL render thread, still reaches the listener on the UI
     * thread; if eventListener is null when the Runnable runs, it throws NullPointerException on
     * the main thread.
     */
    private static void OpenControlsSettings() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.OpenControlsSettings();}});}
    private static void OpenAudioSettings() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.OpenAudioSettings();}});}
    private static void OpenAbout() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.OpenAbout();}});}
    private static void OpenRemoveAd() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.OpenRemoveAd();}});}
    private static void OpenRatePopup() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.OpenRatePopup();}});}
    private static void ShowAdInterstitial() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.ShowAdInterstitial();}});}
    private static void LoadAdInterstitial() {new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run() {eventListener.LoadAdInterstitial();}});}

    // Analitics
    private static void TrackEvent(String c, String a, String l, long v) {
        // Unlike the UI callbacks, this is not posted; it runs on whatever thread calls
        // TrackEvent.
        Analitics.Instance().trackEvent(c,a,l,v);
    }



    public interface GameEventsListener {
        void OpenControlsSettings();
        void OpenAudioSettings();
        void OpenAbout();
        void OpenRemoveAd();
        void OpenRatePopup();
        void ShowAdInterstitial();
        void LoadAdInterstitial();
    }
}
