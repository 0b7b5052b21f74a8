/*
 * Opens each settings overlay through a native call and works it through activity.secondView:
 * AboutScreen keeps touches from the game until its menu button is pressed, the audio seek bars
 * start from and report the game's music and sound indexes, and the controls screen saves the
 * chosen scheme and asks before leaving only after a net change. click clicks a view in the
 * overlay and idles the main looper before the asserts.
 */
package com.ixvorix.pig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings overlays the game opens over itself. */
public class ScreensTest extends GameTestBase
{
    private void touchGameCentre()
    {
        // Sent to the decor view at the window centre, so an overlay on top can take the touch
        // before graphicsView gets it.
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
    }

    private void click(int id)
    {
        activity.secondView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void aboutShowsOverTheGameUntilItsMenuButton()
    {
        start();
        nativeCalls("OpenAbout");

        assertTrue(activity.secondView instanceof AboutScreen);
        assertSame(activity.mainLayout, activity.secondView.getParent());
        touchGameCentre();
        assertTrue(ShadowNativeNDKLibrary.pointers.isEmpty());

        click(R.id.menu_button);
        // The menu button clears secondView, and the same touch then reaches the game as one
        // pointer.
        assertNull(activity.secondView);
        touchGameCentre();
        assertEquals(1, ShadowNativeNDKLibrary.pointers.size());
    }

    @Test
    public void audioBarsStartFromTheGameAndTellItEveryMove()
    {
        start();
        ShadowNativeNDKLibrary.musicInd = 2;
        ShadowNativeNDKLibrary.soundsInd = 3;
        nativeCalls("OpenAudioSettings");
        SeekBar music = activity.secondView.findViewById(R.id.music);
        SeekBar sound = activity.secondView.findViewById(R.id.sound);
        // The bars run from 0 to MUSIC_MAX_IND - 1, one step per game index; the sound bar uses
        // the music maximum too.
        assertEquals(ShadowNativeNDKLibrary.MUSIC_MAX_IND - 1, music.getMax());
        assertEquals(ShadowNativeNDKLibrary.MUSIC_MAX_IND - 1, sound.getMax());
        assertEquals(2, music.getProgress());
        assertEquals(3, sound.getProgress());

        // setProgress alone fires the change listener, which passes the new index to the game at
        // once.
        music.setProgress(4);
        assertEquals(4, ShadowNativeNDKLibrary.musicInd);
        SeekBar.OnSeekBarChangeListener soundListener = shadowOf(sound).getOnSeekBarChangeListener();
        // setProgress never starts or stops tracking, so the start and end of the drag are called
        // by hand to see soundsChanging flip.
        soundListener.onStartTrackingTouch(sound);
        assertTrue(ShadowNativeNDKLibrary.soundsChanging);
        sound.setProgress(1);
        assertEquals(1, ShadowNativeNDKLibrary.soundsInd);
        soundListener.onStopTrackingTouch(sound);
        assertFalse(ShadowNativeNDKLibrary.soundsChanging);

        click(R.id.menu_button);
        assertNull(activity.secondView);
    }

    @Test
    public void choosingButtonsSavesItTellsTheGameAndRedraws()
    {
        start();
        nativeCalls("OpenControlsSettings");
        RadioButton gestures = activity.secondView.findViewById(R.id.gesturesRadioButton);
        RadioButton buttons = activity.secondView.findViewById(R.id.buttonsRadioButton);
        int black = activity.getResources().getColor(R.color.svBlack);
        int red = activity.getResources().getColor(R.color.svRed);
        // At start gestures is the selected scheme: the selected radio is black and the other red.
        assertEquals(black, gestures.getCurrentTextColor());
        assertEquals(red, buttons.getCurrentTextColor());

        click(R.id.buttonsRadioButton);

        assertFalse(UserDefaults.isGesturesControls(activity));
        assertEquals(Boolean.FALSE, ShadowNativeNDKLibrary.gesturesControls);
        assertEquals(red, gestures.getCurrentTextColor());
        assertEquals(black, buttons.getCurrentTextColor());
        // Choosing buttons also shows button_views and makes gesture_views INVISIBLE, so that
        // layout keeps its space.
        assertEquals(View.VISIBLE, activity.secondView.findViewById(R.id.button_views).getVisibility());
        assertEquals(View.INVISIBLE, activity.secondView.findViewById(R.id.gesture_views).getVisibility());
    }

    @Test
    public void leavingControlsAsksOnlyAfterAChange()
    {
        start();
        nativeCalls("OpenControlsSettings");
        // Buttons followed by gestures is no net change, so leaving shows no dialog and closes at
        // once.
        click(R.id.buttonsRadioButton);
        click(R.id.gesturesRadioButton);
        click(R.id.menu_button);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(activity.secondView);

        nativeCalls("OpenControlsSettings");
        click(R.id.buttonsRadioButton);
        click(R.id.menu_button);
        // After a real change the overlay stays behind a dialog until its positive button is
        // pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CONTROLS_SELECTED_BUTTONS), shadowOf(dialog).getTitle());
        assertTrue(activity.secondView instanceof ControlsScreen);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.secondView);
    }
}
