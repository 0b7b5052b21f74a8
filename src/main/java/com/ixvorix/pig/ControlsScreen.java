/*
 * Builds a panel for choosing between gesture and button controls, storing the choice through
 * UserDefaults. Each radio click writes the choice and redraws the panel with updateView, which
 * reads the stored value rather than the widget state. initTracking records the choice the panel
 * opened with. On back, goBackAction compares that record with the stored value. Only when they
 * differ does it log the new choice and show a confirmation dialog before calling the listener;
 * otherwise it calls the listener at once.
 */
package com.ixvorix.pig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class ControlsScreen extends RelativeLayout
{
    public EventsListener eventListener = null;
    public interface EventsListener
    {
        void onBackPressed();
    }

    ControlsScreen(Context context, LayoutInflater inflater, EventsListener eventListener_)
    {
        super(context);

        Analitics.Instance().trackEvent("Actions", "Controls", "Open", 0);

        View mainview = inflater.inflate(R.layout.controls_screen, null, false);
        addView(mainview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        eventListener = eventListener_;
        ImageButton menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBackAction();
            }
        });

        findViewById(R.id.gesturesRadioButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // True stores gestures, matching what isGesturesControls returns in updateView and
                // goBackAction.
                UserDefaults.setControls(true, getContext());
                updateView();
            }
        });

        findViewById(R.id.buttonsRadioButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserDefaults.setControls(false, getContext());
                updateView();
            }
        });

        updateView();
        // The snapshot is taken before the user can click, so it holds the setting the panel
        // opened with.
        initTracking();
    }

    /**
     * Snapshot compared on back: opened with gestures, switched to buttons and back to gestures
     * means no change, so no dialog is shown and nothing is logged.
     */
    private boolean isInitedWithGestures;
    void initTracking()
    {
        isInitedWithGestures = UserDefaults.isGesturesControls(getContext());
    }

    void goBackAction()
    {
        boolean isGestures = UserDefaults.isGesturesControls(getContext());
        if (isInitedWithGestures != isGestures)
        {
            Analitics.Instance().trackEvent("Actions", "Controls", isGestures ? "Gestures" : "Buttons", 0);

            AlertDialog.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(getContext());
            // The dialog has only an OK button, and the listener runs only when it is tapped;
            // dismissing the dialog another way leaves the panel open.
            builder.setTitle(getResources().getString(isGestures?R.string.CONTROLS_SELECTED_GESTURES:R.string.CONTROLS_SELECTED_BUTTONS))
                    .setPositiveButton(getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    eventListener.onBackPressed();
                                }
                            })
                    .show();
        }
        else
        {
            eventListener.onBackPressed();
        }
    }

    /**
     * Each option pair mirrors the other. The selected option gets a visible background, the
     * selected radio icon and black text. The other option gets the unselected icon and red text.
     * Only the matching group of views, gesture_views or button_views, is visible. INVISIBLE keeps
     * the hidden views' layout space.
     */
    void updateView()
    {
        boolean isGestures = UserDefaults.isGesturesControls(getContext());

        findViewById(R.id.buttonsRadioButtonBg).setVisibility(isGestures ? INVISIBLE : VISIBLE);
        ((RadioButton)findViewById(R.id.buttonsRadioButton)).setCompoundDrawablesWithIntrinsicBounds( isGestures ? R.mipmap.radio_btn_unselected  : R.mipmap.radio_btn_selected,0,0,0);
        ((RadioButton)findViewById(R.id.buttonsRadioButton)).setTextColor(getResources().getColor(isGestures?R.color.svRed:R.color.svBlack));
        findViewById(R.id.button_views).setVisibility(isGestures ? INVISIBLE : VISIBLE);

        findViewById(R.id.gesturesRadioButtonBg).setVisibility(isGestures ? VISIBLE : INVISIBLE);
        ((RadioButton)findViewById(R.id.gesturesRadioButton)).setCompoundDrawablesWithIntrinsicBounds(isGestures ? R.mipmap.radio_btn_selected : R.mipmap.radio_btn_unselected,0,0,0);
        ((RadioButton)findViewById(R.id.gesturesRadioButton)).setTextColor(getResources().getColor(isGestures?R.color.svBlack:R.color.svRed));
        findViewById(R.id.gesture_views).setVisibility(isGestures ? VISIBLE : INVISIBLE);
    }

}
