/*
 * Opens the rate prompt through OpenRatePopup, answers it by clicking a list item by position, and
 * checks what each answer stores in UserDefaults and which store page the activity starts.
 */
package com.ixvorix.pig;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt the game opens with OpenRatePopup: Now, Later, Never. */
public class RateTest extends GameTestBase
{
    /**
     * Positions of the answers in the prompt's item list.
     */
    private static final int NOW = 0, LATER = 1, NEVER = 2;

    private void answerRatePrompt(int item)
    {
        nativeCalls("OpenRatePopup");
        // Takes the latest AlertDialog shown, so each call reads the prompt it just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.RATE_TITLE_ANDROID), shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    @Test
    public void nowLocksThePromptAndOpensTheStorePage()
    {
        start();
        answerRatePrompt(NOW);

        assertTrue(UserDefaults.isRateLocked(activity));
        // Without activity checks, the market intent is recorded even though no app is registered
        // for it.
        assertEquals(Uri.parse("market://details?id=com.ixvorix.pig"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void nowWithoutAStoreAppOpensTheWebPage()
    {
        start();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ixvorix.pig");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that nothing resolves throws; only the web URI has
        // a handler, so the market intent fails and the web page is expected instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        answerRatePrompt(NOW);

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void laterKeepsAskingAndNeverLocksThePrompt()
    {
        start();
        answerRatePrompt(LATER);
        assertFalse(UserDefaults.isRateLocked(activity));

        answerRatePrompt(NEVER);
        assertTrue(UserDefaults.isRateLocked(activity));
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // After Never the prompt is locked, so this call shows nothing and the count of two shown
        // dialogs stays.
        nativeCalls("OpenRatePopup");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
