/*
 * Drives the home screen through Robolectric: the Create button, the rating prompt that back-press
 * shows, and the exit path once rating is turned off. Each test gets a newly built MainActivity
 * with Common's shared lists emptied. Each test reads the rating flag back through AppPrefs, which
 * stores it as the strings "true" and "false". backToRating is the shared first step of the prompt
 * tests. The last test fills the exit list by running SettingService against the content server
 * that Host starts, then opens SettingActivity.
 */
package com.selratec.movietheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;

import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.activities.MainActivity;
import com.selratec.movietheme.exit.SettingActivity;
import com.selratec.movietheme.exit.services.Common;
import com.selratec.movietheme.exit.services.SettingService;
import com.selratec.movietheme.fragments.TextCreator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity home;
    AppPrefs prefs;

    @Before
    public void openHome() {
        // Common's lists are static and outlive a test, so they are emptied before the activity is
        // built. An app listed by one test would otherwise send the next test's back-press to the
        // exit screen.
        Common.allAppsArrayList.clear();
        Common.withBannersArrayList.clear();
        Common.withoutBannersArrayList.clear();
        Common.commonAllAppsArrayList.clear();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = new AppPrefs(home);
    }

    /**
     * Presses back on a new home screen, where the rating flag is still on, and returns the dialog
     * that appears. The tests after it click one of its buttons.
     */
    Dialog backToRating() {
        home.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        return rating;
    }

    @Test
    public void createButtonOpensTheTextEntry() {
        home.findViewById(R.id.btnCreate).performClick();
        // The fragment transaction is committed asynchronously, so the main looper is drained
        // before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.RL_main) instanceof TextCreator);
    }

    @Test
    public void cancelKeepsTheRatingPromptAndCloses() {
        backToRating().findViewById(R.id.btncancel).performClick();
        // Cancel leaves the flag at "true", where Never, in the next test, turns it to "false";
        // both close the activity.
        assertEquals("true", prefs.getisRatingDialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void neverStopsThePromptAndCloses() {
        backToRating().findViewById(R.id.btnnaver).performClick();
        assertEquals("false", prefs.getisRatingDialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void submitWithFourStarsOpensTheStorePage() {
        Dialog rating = backToRating();
        ((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(4);
        // Four stars opens the store page and three only shows a thank-you toast, so the store
        // threshold lies above 3 and at most 4; either way the flag turns off.
        rating.findViewById(R.id.btnsubmit).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selratec.movietheme", store.getDataString());
        assertEquals("false", prefs.getisRatingDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void submitWithFewerStarsOnlyThanks() {
        Dialog rating = backToRating();
        ((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(3);
        rating.findViewById(R.id.btnsubmit).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Your Rating Submitted Successfully...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterRatingBackOpensTheExitScreenWhileAppsAreListed() throws Exception {
        prefs.setisRatingDialog("false");
        Common.withBannersArrayList.add(new JSONObject("{\"name\": \"Other\", \"package\": \"com.example.other\"}"));
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
        assertTrue(home.isFinishing());
        // With the flag off, back-press shows no rating dialog on the way out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterRatingBackJustClosesWithNoAppsListed() {
        prefs.setisRatingDialog("false");
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitScreenShowsTheServersAppsAndExitCloses() throws Exception {
        // SettingService reads its list from the content server, so the server must answer first;
        // the test then waits for the service to stop itself before it opens the exit screen.
        Host.startServer();
        final SettingService service = Robolectric.buildService(SettingService.class).create().get();
        assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        SettingActivity exit = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("Exit Dialog", "Exit")).setup().get();
        ListView apps = (ListView) exit.findViewById(R.id.appList);
        // The server lists four apps: item 0 shows its name, and clicking item 1 opens that app's
        // store page.
        assertEquals(4, apps.getAdapter().getCount());
        assertEquals("Photo Frames", apps.getAdapter().getItem(0));
        shadowOf(apps).performItemClick(1);
        assertEquals("market://details?id=com.example.stickermaker", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(exit.isFinishing());
    }
}
