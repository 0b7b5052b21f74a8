/*
 * Hosts the game in a landscape full-screen window. A vertical root LinearLayout holds a
 * RelativeLayout in which OpenGLView fills the space and at most one settings overlay sits on top.
 * NativeNDKLibrary calls back through the static GameEventsListener installed in initGame. Those
 * callbacks swap overlays through updateViewState, start the ad-removal purchase, show the rate
 * dialog and drive interstitial ads. Ads and billing are set up only while UserDefaults says ads
 * are not removed, and the banner is inserted at the top of the root once an ad loads.
 */
package com.ixvorix.pig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity
{
    /**
     * Holds the graphics view plus at most one overlay screen from updateViewState.
     */
    protected RelativeLayout             mainLayout;
    protected OpenGLView                 graphicsView;
    protected AdView                     adBannerView;
    /**
     * Stays null when ads were already removed at startup; showInterstitial and loadInterstitial
     * check for that.
     */
    private InterstitialAd adInterstitialView;
    protected LinearLayout               rootLayout;
    /**
     * The overlay currently attached to mainLayout, or null in the GAME state.
     */
    protected View                       secondView;
    /**
     * Created only in initAdBlocks, and only while ads are not removed.
     */
    protected BillingEngine              billingEngine;
    /**
     * Kept so onDestroy can tell whether the static listener still belongs to this instance.
     */
    private NativeNDKLibrary.GameEventsListener gameEventsListener;

    /**
     * Starts as GAME, so onCreate's closing updateViewState call attaches no overlay.
     */
    ViewState viewState = ViewState.GAME;

    enum ViewState
    {
        GAME, // only the OpenGLView is shown
        CONTROLS,
        AUDIO,
        ABOUT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // App preferences
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Fullscreen window without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // Init analitics
        Analitics.Instance().setContext( this );
		
        // Create root layout
        rootLayout = new LinearLayout( this );
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setOrientation( LinearLayout.VERTICAL );
        setContentView( rootLayout );

        // Create layout for graphcis and GUI
        mainLayout = new RelativeLayout( this );
        rootLayout.addView(mainLayout, new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT  ) );

        // Built with the application context, and added first so that overlays added later draw
        // above it.
        graphicsView =  new OpenGLView( getApplication() );
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        rlp.addRule( RelativeLayout.ALIGN_PARENT_TOP  );
        rlp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        mainLayout.addView(graphicsView, rlp);

        // The count is read before it is incremented: the first launch sees 0 and logs First
        // start, and the third launch logs Start with value 2.
        if(UserDefaults.startsCount(this) == 0 )
            Analitics.Instance().trackEvent("General", "First start", "nil", 0);
        else
            Analitics.Instance().trackEvent("General", "Start", "nil", UserDefaults.startsCount(this) );
        UserDefaults.incStartsCount(this);

        // Native setup and its listener come first, then the ad state is passed in, and finally
        // the initial view state is applied.
        initGame();
        initAdBlocks();
        updateViewState(viewState);
    }

    /**
     * Builds a new overlay on every call rather than reusing one, removes the previous overlay,
     * and disables the graphics view while an overlay is shown. For example, going from CONTROLS
     * to GAME leaves view null, so the controls screen is removed and graphics are re-enabled.
     */
    void updateViewState(ViewState viewState_)
    {
        viewState = viewState_;
        View view = null;
        switch (viewState)
        {
            case CONTROLS:
                view = new ControlsScreen(this, (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE), new ControlsScreen.EventsListener()
                {
                    @Override
                    public void onBackPressed()
                    {
                        updateViewState(ViewState.GAME);
                    }
                });
                break;
            case AUDIO:
                view = new AudioScreen(this, (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE), new AudioScreen.EventsListener()
                {
                    @Override
                    public void onBackPressed()
                    {
                        updateViewState(ViewState.GAME);
                    }
                });
                break;
            case ABOUT:
                view = new AboutScreen(this, (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE), new AboutScreen.EventsListener()
                {
                    @Override
                    public void onBackPressed()
                    {
                        updateViewState(ViewState.GAME);
                    }
                });
                break;
        }

        // Removed through its parent, which is mainLayout for every overlay added below.
        if(secondView != null)
            ((ViewManager)secondView.getParent()).removeView(secondView);
        secondView = view;
        // Re-enabled first, so GAME and any other state with no overlay leave the graphics view
        // enabled.
        graphicsView.setEnabled(true);
        if(view != null)
        {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
            rlp.addRule( RelativeLayout.ALIGN_PARENT_TOP  );
            rlp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
            mainLayout.addView(view, rlp);

            // Disabled while an overlay covers it.
            graphicsView.setEnabled(false);
        }
    }

    @Override
	protected void onPause()
	{
		super.onPause();
		// Rendering is paused, and the native side is asked for its pause menu, so the game comes
		// back paused after resume.
		graphicsView.onPause(); 
        NativeNDKLibrary.nativeShowPauseGameMenu();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		graphicsView.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Lets go of the banner, the billing connection and the static listener, so nothing keeps
        // this activity alive. A newer activity's listener is left in place.
        if(adBannerView != null)
            adBannerView.destroy();
        if(billingEngine != null)
            billingEngine.endConnection();
        if(NativeNDKLibrary.eventListener == gameEventsListener)
            NativeNDKLibrary.eventListener = null;
    }
	
    @Override
	public void onBackPressed()
	{	
        // The pause menu is requested before the default back handling finishes the activity.
        NativeNDKLibrary.nativeShowPauseGameMenu();
		super.onBackPressed();
	}

    protected void initGame()
    {
        String docPath = getFilesDir().getAbsolutePath();
        // The app's private files directory is handed to the native side before the game is
        // initialised.
        NativeNDKLibrary.nativeInitDocPath(docPath);
        // The stored control type is set before nativeInitGame runs.
        NativeNDKLibrary.nativeSetControlsType(UserDefaults.isGesturesControls(getApplicationContext()));


        // Screen density factor, for example 2.0 on a screen at twice the baseline density, passed
        // so the native side can scale.
        float scale = getResources().getDisplayMetrics().density;
        NativeNDKLibrary.nativeInitGame(scale);

        // Native game events come back through this static listener.
        NativeNDKLibrary.eventListener = gameEventsListener = new NativeNDKLibrary.GameEventsListener()
        {
            // Each native request to open a settings screen replaces whatever overlay is currently
            // shown.
            @Override
            public void OpenControlsSettings()
            {
                updateViewState(ViewState.CONTROLS);
            }

            @Override
            public void OpenAudioSettings()
            {
                updateViewState(ViewState.AUDIO);
            }

            @Override
            public void OpenAbout()
            {
                updateViewState(ViewState.ABOUT);
            }

            // Starts the ad-removal purchase through removeAd; billingEngine is assigned only in
            // initAdBlocks when ads are still on.
            @Override
            public void OpenRemoveAd()
            {billingEngine.removeAd();}

            @Override
            public void OpenRatePopup()
            {showRateScreen();}

            @Override
            public void ShowAdInterstitial()
            {showInterstitial();}

            @Override
            public void LoadAdInterstitial()
            {loadInterstitial();}
        };

    }

    /**
     * Shown only while rating is not locked. Now locks it and opens the store page, Never locks
     * it, and Later leaves it unlocked, so the dialog can appear again. The dialog cannot be
     * cancelled, so the user must pick one of the three.
     */
    private void showRateScreen()
    {
        if(!UserDefaults.isRateLocked(this))
        {
            final String[] btnTitles = {getResources().getString(R.string.RATE_BTN_NOW),
                    getResources().getString(R.string.RATE_BTN_LATER),
                    getResources().getString(R.string.RATE_BTN_NEVER)};
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.RATE_TITLE_ANDROID))
                    .setItems(btnTitles, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The tapped title is matched against each resource string,
                            // case-insensitively, to decide which button was chosen.
                            if (btnTitles[which].equalsIgnoreCase(getResources().getString(R.string.RATE_BTN_NOW)))
                            {
                                Analitics.Instance().trackEvent("Actions", "RateMe", "RateMe", 0);
                                UserDefaults.setRateLocked(true, getApplicationContext());
                                GoToAppMarket();
                            }
                            else if (btnTitles[which].equalsIgnoreCase(getResources().getString(R.string.RATE_BTN_LATER)))
                            {
                                Analitics.Instance().trackEvent("Actions", "RateMe", "Later", 0);
                                // do nothing
                            }
                            else if (btnTitles[which].equalsIgnoreCase(getResources().getString(R.string.RATE_BTN_NEVER)))
                            {
                                Analitics.Instance().trackEvent("Actions", "RateMe", "Never", 0);

                                UserDefaults.setRateLocked(true, getApplicationContext());
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it,
     * ActivityNotFoundException falls back to the store's web page.
     */
    private void GoToAppMarket()
    {
        final String appPackageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The native side is always told the ad state. When ads are already removed, no ad SDK setup
     * happens and the banner, interstitial and billing engine all stay null.
     */
    protected void initAdBlocks()
    {
        NativeNDKLibrary.nativeSetAdRemoved(UserDefaults.isAdRemoved(this));

        if(!UserDefaults.isAdRemoved(this))
        {
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

            initAdBanner();
            initAdInterstitial();
            billingEngine = new BillingEngine(this, new BillingEngine.EventsListener()
            {
                @Override
                public void onAdRemovedSuccesefully()
                {
                    // Saves the flag before telling the native side, so both read the same stored
                    // value.
                    UserDefaults.setAdRemoved(true, getApplicationContext());
                    NativeNDKLibrary.nativeSetAdRemoved(UserDefaults.isAdRemoved(getApplicationContext()));
                    // The banner is detached and cleared so a later load cannot re-add it. The
                    // interstitial is kept, but showInterstitial and loadInterstitial check the
                    // flag.
                    if (adBannerView != null)
                    {
                        if(adBannerView.getParent() != null)
                            ((ViewManager)adBannerView.getParent()).removeView(adBannerView);
                        adBannerView = null;
                    }
                }
            });
        }
    }

    protected void initAdBanner()
    {
       // Created and loading but not attached; it joins the layout only when an ad loads.
       adBannerView = new AdView(this);
       adBannerView.setAdSize(AdSize.SMART_BANNER);
       adBannerView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adBannerView.loadAd(adRequest);

        adBannerView.setAdListener(
                new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // The parent check stops a refreshed ad from adding the banner twice, and
                        // index 0 places it above mainLayout in the vertical root.
                        if(adBannerView != null && adBannerView.getParent() == null && !UserDefaults.isAdRemoved(getApplicationContext()))
                            rootLayout.addView(adBannerView, 0);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {}

                    @Override
                    public void onAdOpened()
                    {}

                    @Override
                    public void onAdLeftApplication()
                    {}

                    @Override
                    public void onAdClosed()
                    {}
                });
    }

    protected void initAdInterstitial()
    {
        // Created but not loaded here; loading waits for the native LoadAdInterstitial request.
        adInterstitialView = new InterstitialAd(this);
        adInterstitialView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adInterstitialView.setAdListener(
                new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        Log.d("ad", "Interstitial onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        Log.d("ad", "Interstitial onAdFailedToLoad = " + errorCode);
                    }

                    @Override
                    public void onAdOpened()
                    {
                        Log.d("ad", "Interstitial onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication()
                    {Log.d("ad", "Interstitial onAdLeftApplication");}

                    @Override
                    public void onAdClosed()
                    {
                        Log.d("ad", "Interstitial onAdClosed");
                        // Tells the native side the interstitial is over once it is closed.
                        NativeNDKLibrary.nativeSetAdInterstitialFinished();
                    }
                });
    }

    /**
     * Shows the ad only if it exists, has loaded and ads are not removed. Otherwise it reports
     * finished right away, so the native side gets a finish signal either way.
     */
    void showInterstitial()
    {
        if(adInterstitialView != null && adInterstitialView.isLoaded() && !UserDefaults.isAdRemoved(this))
            adInterstitialView.show();
        else
            NativeNDKLibrary.nativeSetAdInterstitialFinished();
    }

    void loadInterstitial()
    {
        // No request is made once ads are removed or when the interstitial was never created.
        if(adInterstitialView != null && !UserDefaults.isAdRemoved(this))
            adInterstitialView.loadAd(new AdRequest.Builder()
                    .build());
    }
}
