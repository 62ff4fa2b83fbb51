/*
 * Checks the splash's start-up paths against the content server, which Host starts before each
 * test. The paths are a first online launch, a first launch whose settings file is absent or lacks
 * a key, an offline launch, and later launches. A later launch either refreshes fontTable through
 * DownloadService or keeps it. SERVED is the font list the server's data is expected to yield, in
 * order. earlierLaunch seeds preferences and the database as a previous run would, so the
 * later-launch tests take the branch for an app that has run before.
 */
package com.selratec.movietheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selratec.movietheme.Adapter.DatabaseAdapter;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.Service.DownloadService;
import com.selratec.movietheme.activities.MainActivity;
import com.selratec.movietheme.activities.spalshActivity;
import com.selratec.movietheme.starter.DHKeyAgreement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * getAllData is compared with equals, so the rows must come back in this order.
     */
    static final java.util.List<String> SERVED = Arrays.asList("Neon_15", "Block_20");

    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    /** fontTable as an earlier launch left it, with the content server's settings, its version and a frame type stored. */
    static void earlierLaunch(String... fonts) {
        // The key set-up is what stores the server's settings in preferences; it is called
        // directly here instead of through a launch.
        DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", Host.app());
        AppPrefs prefs = new AppPrefs(Host.app());
        // A stored base version marks the install as launched before; the last test shows it stays
        // 1 when DownloadService keeps the table.
        prefs.setbaseVersion("1");
        prefs.setFrameType("Square");
        SQLiteDatabase db = Host.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Bound parameters put the font names in as values, not as SQL text.
        for (String font : fonts) db.execSQL("INSERT INTO fontTable(FontName) VALUES (?)", new Object[]{font});
        db.close();
    }

    @Test
    public void firstOnlineLaunchInstallsTheFontAndFillsFontTable() throws Exception {
        MainActivity home = Host.splashToHome();
        File fonts = Host.fonts();
        assertTrue(new File(fonts, "Classic_10/A.txt").exists());
        assertTrue(new File(fonts, "Classic_10/bg.txt").exists());
        assertTrue(new File(fonts, "prev/Classic_10.jpg").exists());
        AppPrefs prefs = new AppPrefs(home);
        assertEquals("false", prefs.getIsFirstTimeLoading());
        // A first launch moves the base version to the server's 2, where a later launch that keeps
        // the table leaves it at 1.
        assertEquals("2", prefs.getbaseVersion());
        assertEquals(SERVED, new DatabaseAdapter(home).getAllData());
    }

    @Test
    public void firstLaunchOpensHomeWhenTheSettingsFileIsMissingOrLacksAKey() throws Exception {
        // missing.json is not on the server, and apps.json is there but lacks the key the splash
        // reads; in both cases the splash must still reach home.
        for (String file : new String[]{"missing.json", "apps.json"}) {
            List<Runnable> background = new ArrayList<>();
            // AsyncTask work is collected instead of run, so the file name can be set after the
            // key set-up and before the settings request; each pass gets a new list.
            ShadowPausedAsyncTask.overrideExecutor(background::add);
            final spalshActivity splash = Robolectric.buildActivity(spalshActivity.class).setup().get();
            // The key set-up stores the server's address; the settings are then asked of file.
            for (Runnable task : background) task.run();
            new AppPrefs(splash).setFileName(file);
            // The file name is the assertion's message, so a failure says which case never reached
            // home.
            assertTrue(file, Host.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null));
        }
    }

    @Test
    public void offlineLaunchOpensHomeAfterTheDelayWithoutData() {
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        spalshActivity splash = Robolectric.buildActivity(spalshActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Nothing has started after 400 ms of looper time and home has started after 500, so the
        // offline delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Offline, nothing is fetched: the PIP master table is empty and no base version is
        // stored.
        assertEquals(0, new DatabaseAdapter(splash).getPIPMasterSize());
        assertEquals("", new AppPrefs(splash).getbaseVersion());
    }

    @Test
    public void laterLaunchRefreshesFontTableThroughDownloadService() throws Exception {
        earlierLaunch("Old_10");
        final spalshActivity splash = Robolectric.buildActivity(spalshActivity.class).setup().get();
        // Only the DownloadService is kept from the started services; if none was started it stays
        // null and the wait below throws.
        DownloadService service = null;
        for (Service started : Host.runStartedServices()) {
            if (started instanceof DownloadService) service = (DownloadService) started;
        }
        final DownloadService refresh = service;
        // The refresh is done once the service stops itself.
        assertTrue(Host.idleUntil(() -> shadowOf(refresh).isStoppedBySelf()));
        // One stored row against the server's two fonts: the counts differ, so the table is
        // replaced with SERVED and the current version takes the server's 2.
        assertEquals(SERVED, new DatabaseAdapter(splash).getAllData());
        assertEquals("2", new AppPrefs(splash).getCurrentVersion());
        // The splash still goes on to home after the refresh.
        assertTrue(Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
    }

    @Test
    public void downloadServiceKeepsFontTableWhenTheCountMatches() throws Exception {
        earlierLaunch("Own_10", "Kept_10");
        // Built and created only, with no start command, so the work must begin in onCreate for
        // the service to stop itself.
        final DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        // Two stored rows against the server's two fonts: the counts match, so the rows stay
        // although the names differ; the current version still takes 2 while the base version
        // keeps 1.
        assertEquals(Arrays.asList("Own_10", "Kept_10"), new DatabaseAdapter(service).getAllData());
        assertEquals("2", new AppPrefs(service).getCurrentVersion());
        assertEquals("1", new AppPrefs(service).getbaseVersion());
    }
}
