/*
 * Hosts the game's OpenGL surface. The constructor gives the asset manager to the native library,
 * paints an orange background and installs DemoRenderer. DemoRenderer forwards size changes and
 * frame rendering to native code on the GL thread, and after the first frame it clears the
 * background on the main thread. Touches become per-pointer nativeTouch calls, and the view's
 * pause and resume are passed on to the native game.
 */
package com.ixvorix.pig;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLView extends GLSurfaceView {
    DemoRenderer mRenderer;
    private AssetManager assetManager;

    public OpenGLView(Context context) {
        super(context);
        // The solid color covers the surface until the first frame is drawn, then
        // noBlackScreenAnyMore makes it transparent.
        setBackgroundColor(getResources().getColor(R.color.svOrange));

        assetManager = getContext().getAssets();
        NativeNDKLibrary.nativeInitAssetManager(assetManager);

        mRenderer = new DemoRenderer();
        // The renderer posts this to the main looper, so setBackgroundColor runs on the UI thread.
        mRenderer.eventListener = new EventsListener() {
            @Override
            public void noBlackScreenAnyMore() {
                setBackgroundColor(Color.TRANSPARENT);
            }
        };
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A disabled view consumes nothing, so returning false lets the touch go elsewhere.
        if (!this.isEnabled()) { return false; }

        // get pointer index from the event object
        int pointerIndex = e.getActionIndex();
        // get pointer ID
        int pointerId = e.getPointerId(pointerIndex);
        // get masked (not specific to a pointer) action
        int maskedAction = e.getActionMasked();

        // For DOWN and UP events, only the pointer at getActionIndex is reported. For example,
        // when a second finger lands with id 1, only id 1 is sent, with down=true.
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                NativeNDKLibrary.nativeTouch(pointerId, e.getX(pointerIndex), e.getY(pointerIndex), true, false, false);
                break;
            // Only the current coordinates of each pointer are sent, not the historical samples
            // batched into the event.
            case MotionEvent.ACTION_MOVE: // report every active pointer
                int count = e.getPointerCount();
                for(int i=0;i < count;i++) {
                    NativeNDKLibrary.nativeTouch(e.getPointerId(i), e.getX(i), e.getY(i), false, true, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // CANCEL is reported as an up, so native code releases the pointer; any other action
            // is dropped but still consumed.
            case MotionEvent.ACTION_CANCEL:
                NativeNDKLibrary.nativeTouch(pointerId, e.getX(pointerIndex), e.getY(pointerIndex), false, false, true);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        // super.onPause stops the render thread first, so no frame is drawn after the game is
        // marked paused.
        super.onPause();
        NativeNDKLibrary.nativeSetPauseGame(true);
    }

    @Override
    public void onResume() {
        // The game is unpaused before the render thread restarts, so the first frame after resume
        // already sees the running state.
        NativeNDKLibrary.nativeSetPauseGame(false);
        super.onResume();
    }

    class DemoRenderer implements GLSurfaceView.Renderer {
        public EventsListener eventListener = null;
        /**
         * Only onDrawFrame touches this flag, so it is read and written only on the GL thread.
         */
        private boolean isFirstLoad = true;
        // Recursively logs every asset path below root
        void PrintResources(String root){
            try {
                String[] files = getContext().getAssets().list(root);
                for(String s : files)
                {
                    String filename = root;
                    // An empty root gets no leading slash: root "" with entry "fonts" gives
                    // "fonts", then "fonts/a.ttf". Recursion ends at plain files, because list
                    // returns an empty array for them.
                    if(filename.length() > 0 && !filename.endsWith("/"))
                    {
                        filename = filename + "/";
                    }
                    filename = filename + s;

                    Log.i("folders", filename);
                    PrintResources(filename);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Runs on the GL thread after surface creation and again on every size change, such as
            // rotation.
            NativeNDKLibrary.nativeResize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            NativeNDKLibrary.nativeRender();
            // The listener call is posted to the main thread only once, after the first native
            // render.
            if (isFirstLoad) {
                isFirstLoad = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() { eventListener.noBlackScreenAnyMore(); }});
            }
        }
    }


    public interface EventsListener {
        void noBlackScreenAnyMore();
    }


}
