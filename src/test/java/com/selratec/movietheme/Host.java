/*
 * Helpers that the tests call to act as the device around the app, all static and all working on
 * Robolectric's one application and main looper. splashToHome wipes external storage, builds the
 * splash, and runs the services it queued. It then turns the main looper with idleUntil until the
 * splash starts an activity, which launch builds. Downloads go in two steps: completeDownload
 * fetches a queued request over HTTP into its destination, then reportDownload marks it and
 * broadcasts completion to the app's receivers. startServer must run before any step that reaches
 * the content server.
 */
package com.selratec.movietheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.selratec.movietheme.activities.MainActivity;
import com.selratec.movietheme.activities.spalshActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Plays the parts of the Android host that Robolectric leaves out: starting the activities and
 * services that the app asks for, the download manager's fetch and completion broadcast, and the
 * content server stand-in (stubs/server/serve.sh) on this machine.
 */
public class Host {
    /** Starts the content server stand-in, at the app's setting, unless it already answers; it stops with the JVM. */
    public static void startServer() throws Exception {
        // The port comes from the app's content_server_url string, so the server listens where the
        // app will call; a URL with no port gives -1, which answers reports as down and which the
        // script receives as is.
        int port = Uri.parse(app().getString(R.string.content_server_url)).getPort();
        // A server left running by an earlier test in the same JVM is reused, so only the first
        // call pays for the start-up.
        if (answers(port)) return;
        // Both paths are relative to the working directory, which must hold the script and a
        // target folder for the log.
        final Process server = new ProcessBuilder("sh", "stubs/server/serve.sh", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        // The hook destroys the process when the JVM exits, so one server serves every test of the
        // run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls every 50 ms for up to ten seconds; if the server never answers, this returns
        // without an error and later requests find nothing listening.
        long deadline = System.currentTimeMillis() + 10000;
        while (!answers(port) && System.currentTimeMillis() < deadline) Thread.sleep(50);
    }

    private static boolean answers(int port) {
        // Any connection that opens counts as up, and try-with-resources closes it at once; any
        // exception, refused or otherwise, counts as down.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The font styles' folder on external storage, which is new for each test. */
    public static File fonts() {
        // Its parent, .NameArt1, is where downloaded archives land: StoreTest writes Neon_15.zip
        // there and expects it gone after unpacking.
        return new File(Environment.getExternalStorageDirectory(), ".NameArt1/fontBmp");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper's clock moves on with the wait, so delayed messages come due as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after each step, so one that already holds costs a single
            // 20 ms idle.
            if (condition.getAsBoolean()) return true;
            // The deadline is wall-clock time, not looper time, so a condition that never holds
            // takes about ten real seconds before false comes back.
            if (System.currentTimeMillis() > deadline) return false;
            // The real sleep gives background threads, such as AsyncTask workers and network
            // fetches, time to post their results to the main looper.
            Thread.sleep(20);
        }
    }

    /**
     * A launch without a network, as a user's after consent: the splash copies the bundled font to
     * external storage and, after its delay, opens the home screen, which this returns.
     */
    public static MainActivity home() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is what the app sees as offline, so the splash skips the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return splashToHome();
    }

    /**
     * Runs the splash, with the services that it starts, until it opens the home screen. It starts
     * from a new install's storage: Robolectric keeps external storage from one test to the next.
     */
    public static MainActivity splashToHome() throws Exception {
        // Files.walk lists a folder before its contents; reverse order deletes children first,
        // because File.delete does nothing to a folder that is not empty, and it reports failure
        // by returning false, not by throwing.
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // Robolectric only queues the services that the splash starts during setup, so they are
        // run by hand on the next line.
        final Activity splash = Robolectric.buildActivity(spalshActivity.class).setup().get();
        runStartedServices();
        // The result is not checked: if nothing starts within ten seconds, getNextStartedActivity
        // gives null and launch then throws on it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, where peek in the wait left it
        // there.
        return launch(shadowOf(splash).getNextStartedActivity());
    }

    /** Creates the activity of the intent that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents work; the cast is
        // unchecked, so a caller that expects another type gets a ClassCastException where it
        // assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The intent goes into the build, so getIntent and its extras in the new activity are what
        // the app sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates and starts each service that the app asked for, as the system would; returns them. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() throws Exception {
        List<Service> services = new ArrayList<>();
        Intent intent;
        // Each getNextStartedService call takes an intent off the queue, so each start request
        // runs once, and services started while these run are picked up by the same loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create, then one onStartCommand with flags 0 and start id 1; the service is never
            // destroyed here, and work that it posts runs only when the looper is turned.
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return services;
    }

    /** The download manager's part for request id: fetches it, stores it where asked, reports it done. */
    public static void completeDownload(long id) throws Exception {
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request must already be queued: StoreTest passes 0 and 1 for its first and second
        // Select.
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // Only the path of the destination URI is used; its folders are made first so the stream
        // can open.
        File target = new File(shadow.getDestination().getPath());
        target.getParentFile().mkdirs();
        // The source URL is fetched with plain java.net, so http URLs reach the local server; an
        // existing file at the destination is overwritten.
        try (InputStream in = new URL(shadow.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        // Success is reported only after the stream is closed, so receivers find the whole file.
        reportDownload(id, DownloadManager.STATUS_SUCCESSFUL);
    }

    /** The download manager's completion broadcast for request id, which ended with status. */
    public static void reportDownload(long id, int status) {
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The status is set on the request before the broadcast, so a receiver that queries this
        // id sees how it ended.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        // The system keeps one registration of a receiver registered again for the same action,
        // where Robolectric keeps each.
        Set<BroadcastReceiver> seen = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            // seen.add returns false for the second and later entries of one receiver; only those
            // are re-registered, and the first entry of each receiver is left as it is.
            if (wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && !seen.add(wrapper.broadcastReceiver)) {
                wrapper.context.unregisterReceiver(wrapper.broadcastReceiver);
                wrapper.context.registerReceiver(wrapper.broadcastReceiver, wrapper.intentFilter);
            }
        }
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Delivery is posted to the main looper, which is drained so receivers run before this
        // returns; work they hand to other threads may still be running.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a PNG of the activity's window under target/. */
    public static void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // The window must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        new File("target/screens").mkdirs();
        // A snap with a name already used replaces the earlier file.
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
