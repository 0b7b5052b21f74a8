/*
 * Wraps the about_screen layout in a full-size RelativeLayout and turns a click on its menu_button
 * into a call to the listener's onBackPressed.
 */
package com.ixvorix.pig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Full-screen overlay with the game's about page; its menu button goes back to the game.
 */
public class AboutScreen extends RelativeLayout
{
    public EventsListener eventListener = null;
    public interface EventsListener
    {
        void onBackPressed();
    }

    AboutScreen(Context context, LayoutInflater inflater, EventsListener eventListener_)
    {
        super(context);

        View mainview = inflater.inflate(R.layout.about_screen, null, false);
        // The view was inflated with no parent, so it has no layout params of its own; these make
        // it fill the overlay.
        addView(mainview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        eventListener = eventListener_;

        // This lookup searches the views inside this layout, so it only finds the button after the
        // addView call above.
        ImageButton menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventListener.onBackPressed();
            }
        });
    }
}
