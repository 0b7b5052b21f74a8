/*
 * Builds a full-screen audio settings panel from the audio_screen layout, with a back button that
 * hands control to the listener and two seek bars that read and write NativeNDKLibrary indices.
 * Each bar's starting position comes from NativeNDKLibrary before its listener is attached. After
 * that, every progress change is written straight back. The sounds bar also reports when a drag
 * starts and finishes, so its changes come bracketed by those two calls. Each construction logs
 * one open event to Analitics.
 */
package com.ixvorix.pig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class AudioScreen extends RelativeLayout
{
    /**
     * Set in the constructor before any click can fire, and called without a null check, so the
     * listener passed in must be non-null.
     */
    public EventsListener eventListener = null;
    public interface EventsListener
    {
        void onBackPressed();
    }

    AudioScreen(Context context, LayoutInflater inflater, EventsListener eventListener_)
    {
        super(context);

        Analitics.Instance().trackEvent("Actions", "Sounds", "Open", 0);


        // The view is inflated with no root, so its size comes from the LayoutParams given to
        // addView on the next line, which fill this layout.
        View mainview = inflater.inflate(R.layout.audio_screen, null, false);
        addView(mainview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        eventListener = eventListener_;

        ImageButton menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventListener.onBackPressed();
            }
        });

        SeekBar musicBar = findViewById(R.id.music);
        // A SeekBar runs from 0 to max inclusive, so subtracting one gives as many positions as
        // the count returned: a return of 5 gives positions 0 to 4.
        musicBar.setMax(NativeNDKLibrary.nativeMusicMaxInd() - 1);
        // The progress is set before the listener is attached, so this starting value is not
        // echoed back through nativeSetMusicInd.
        musicBar.setProgress(NativeNDKLibrary.nativeCurMusicInd());
        musicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // fromUser is ignored, so changes made from code are written through the same way
                // as drags.
                NativeNDKLibrary.nativeSetMusicInd(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        SeekBar soundsBar = findViewById(R.id.sound);
        soundsBar.setMax(NativeNDKLibrary.nativeMusicMaxInd() - 1);
        // The listener is attached after this line, so the starting value is not sent back as a
        // change.
        soundsBar.setProgress(NativeNDKLibrary.nativeCurSoundsInd());
        soundsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Called for each step of a drag, between the start call and the finish call
                // below.
                NativeNDKLibrary.nativeSetSoundsIndChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Marks the start of a touch drag, before any nativeSetSoundsIndChanged calls it
                // causes.
                NativeNDKLibrary.nativeSetSoundsIndStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Marks the end of the drag once the finger lifts, after the last change has been
                // sent.
                NativeNDKLibrary.nativeSetSoundsIndFinished();
            }
        });
    }

}
