// Stands in for the phone: starts MainActivity under Robolectric (create, start, resume), plays the
// GL thread's part (one landscape surface size, one frame), prints what the screen holds and the
// native stand-in's state, and writes the screen to target/screen.png.
// Run it with: mvn -q test -Dtest=PhoneLauncher -Dsurefire.failIfNoSpecifiedTests=false
package com.ixvorix.pig;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class PhoneLauncher
{
    @Test
    public void start() throws Exception
    {
        ShadowNativeNDKLibrary.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // On a device the GL thread calls the renderer with a live GL object and keeps drawing
        // frames; here the renderer gets null for it, one surface size taken from the view's
        // laid-out width and height, and a single onDrawFrame call.
        activity.graphicsView.mRenderer.onSurfaceChanged(null, activity.graphicsView.getWidth(), activity.graphicsView.getHeight());
        activity.graphicsView.mRenderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + ":");
        print(activity.rootLayout, "  ");
        System.out.println("Native game: docPath=" + ShadowNativeNDKLibrary.docPath
                + " assets=" + (ShadowNativeNDKLibrary.assetManager != null)
                + " inited=" + ShadowNativeNDKLibrary.gameInited
                + " density=" + ShadowNativeNDKLibrary.density
                + " gestures=" + ShadowNativeNDKLibrary.gesturesControls
                + " adRemoved=" + ShadowNativeNDKLibrary.adRemoved
                + " paused=" + ShadowNativeNDKLibrary.paused
                + " surface=" + ShadowNativeNDKLibrary.width + "x" + ShadowNativeNDKLibrary.height
                + " frames=" + ShadowNativeNDKLibrary.framesDrawn);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view, String indent)
    {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + " at " + view.getLeft() + "," + view.getTop() + (view.isShown() ? "" : " (hidden)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
